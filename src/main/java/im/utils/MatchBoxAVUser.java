/*
 * Subclass of LeanCloud's AVUser that adds no fields or behavior.
 */
package im.utils;

import com.avos.avoscloud.AVUser;

public class MatchBoxAVUser extends AVUser {

}
