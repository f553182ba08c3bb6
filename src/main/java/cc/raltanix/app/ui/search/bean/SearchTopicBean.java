/*
 * A topic search result that adds nothing to TopicListSearch, so it can be stored in lists of that
 * type.
 */
package cc.raltanix.app.ui.search.bean;

import cc.raltanix.app.models.TopicListSearchReturn;

public class SearchTopicBean extends TopicListSearchReturn.TopicListSearch {

}
