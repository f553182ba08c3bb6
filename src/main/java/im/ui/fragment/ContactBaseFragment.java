/*
 * Base for contact list screens: it inflates the list layout once, binds its views, wires the
 * letter side bar, and then asks the subclass for its adapter and data. Subclasses pass user lists
 * to showUsers. That method turns each user into a GroupMemberBean tagged with the first pinyin
 * letter (or "#"), sorts the members, records which letters occur for the side bar, updates the
 * footer count and hands the list to setMembers. Touching a letter on the side bar scrolls to that
 * letter's first row through the adapter's section lookup. onCreateView fixes the call order:
 * setupList, then createAdapter, then loadData.
 */
package im.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.fragment.BaseFragment;
import cc.raltanix.app.utils.NightModeUtils;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import im.im.data.bean.ImUserBean;
import im.ui.view.sortlist.CharacterParser;
import im.ui.view.sortlist.GroupMemberBean;
import im.ui.view.sortlist.PinyinComparator;
import im.ui.view.sortlist.SideBar;
import im.ui.view.sortlist.SortGroupBaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public abstract class ContactBaseFragment extends BaseFragment implements SideBar.OnTouchingLetterChangedListener {
    protected StickyListHeadersListView listView;//关注列表显示
    protected SideBar sideBar;
    protected TextView dialogText;
    private HashMap<String, String> letterIndex = new HashMap<String, String>();  //letters
    protected LayoutInflater inflater;
    protected EventBus eventBus = EventBus.getDefault();
    protected Gson gson = new Gson();
    private View headerView;
    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private View footView;
    private TextView footCountView;
    protected SortGroupBaseAdapter adapter;

    protected ArrayList<GroupMemberBean> members = new ArrayList<GroupMemberBean>();

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        // The layout and footer are inflated only on the first call and kept for later view
        // recreations, while binding and list setup run again on every call.
        if (headerView == null) {
            inflater = NightModeUtils.getInstance().getThemedInflater(getActivity().getApplicationContext());
            headerView = inflater.inflate(R.layout.fragment_follow, container, false);
            footView = inflater.inflate(R.layout.ic_follows_foot_count, null);
            footCountView = (TextView) footView.findViewById(R.id.tv_count);
            footView.setVisibility(View.GONE);

        }
        ButterKnife.inject(this, headerView);
        // setupList runs before createAdapter, so a subclass can build its adapter while setting
        // up the list and return it from createAdapter.
        setupList();
        adapter = createAdapter();
        loadData();
        return headerView;
    }

    protected void setupList() {
        gson = new Gson();
        // 底部显示好友数量
        listView.removeFooterView(footView);
        listView.addFooterView(footView);
        sideBar.setOnTouchingLetterChangedListener(this);
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        listView.setDivider(null);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {


            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // 列表能滚动时才显示右侧索引
                if (totalItemCount > visibleItemCount) {
                    sideBar.setVisibility(View.VISIBLE);
                } else {
                    sideBar.setVisibility(View.GONE);
                }
            }
        });
    }

    protected void showUsers(List<ImUserBean> list) {
        showUsers(list, null);
    }

    protected void showUsers(List<ImUserBean> list, String title) {
        // A null list changes nothing. An empty list clears the members but still shows the
        // footer, with a count of 0.
        if (list == null) {
            return;
        }

        if (!list.isEmpty()) {
            members = buildMembers(list);
            // Sorting happens after buildMembers has assigned letters, because the comparator
            // orders members by those letters.
            Collections.sort(members, pinyinComparator);
            sideBar.setVisibility(View.VISIBLE);

        } else {
            members.clear();
        }
        footView.setVisibility(View.VISIBLE);
        // A non-empty title replaces the default text. Otherwise the count format gets
        // members.size(), which can be smaller than the input list because buildMembers skips some
        // entries.
        footCountView.setText(TextUtils.isEmpty(title) ? String.format(getString(R.string.contact_friends_count), members.size()) : title);
        setMembers(members);
    }

    /**
     * Returns null for an empty list; showUsers only calls it with a non-empty one. Users with a
     * null username, or an empty pinyin result, are skipped. For example, pinyin "zhang" gives
     * letter "Z", while pinyin starting with "1" gives "#".
     */
    private ArrayList<GroupMemberBean> buildMembers(List<ImUserBean> list) {
        if (list == null || list.size() == 0) {
            return null;
        }

        ArrayList<GroupMemberBean> members = new ArrayList<GroupMemberBean>();

        // Cleared on every build so letters from an earlier list don't stay on the side bar.
        letterIndex.clear();
        if (list != null) {

            for (int i = 0; i < list.size(); i++) {
                // 数据异常跳过
                if (list.get(i) == null || list.get(i).getUsername() == null) {
                    continue;
                }

                GroupMemberBean member = new GroupMemberBean();
                member.setUser(list.get(i));
                String pinyin = characterParser.toPinyin(list.get(i).getUsername());
                if (TextUtils.isEmpty(pinyin)) {
                    continue;
                }
                String sortString = pinyin.substring(0, 1).toUpperCase();

                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    member.setLetter(sortString.toUpperCase());
                } else {
                    member.setLetter("#");
                }

                String letter = member.getLetter();
                if (!letterIndex.containsKey(letter)) {
                    letterIndex.put(letter, letter);
                }
                members.add(member);
            }
        }
        sideBar.setSortData(letterIndex);
        return members;
    }

    @Override
    public void onTouchingLetterChanged(String letter) {
        // 该字母首次出现的位置
        if (adapter != null) {
            // Passes the letter's first char as the section. -1 means that letter has no rows.
            // Header rows are added because list positions count them: a section at row 0 with one
            // header selects position 1.
            int position = adapter.getPositionForSection(letter.charAt(0));
            if (position != -1) {
                listView.setSelection(position + listView.getHeaderViewsCount());
            }
        }
    }

    /**
     * Receives the sorted members, or an empty list after showUsers was given an empty input.
     */
    public abstract void setMembers(ArrayList<GroupMemberBean> members);

    /**
     * The returned adapter must support getPositionForSection, since letter touches scroll through
     * it.
     */
    public abstract SortGroupBaseAdapter createAdapter();

    /**
     * Called last in onCreateView, after the list and adapter exist, so it may call showUsers at
     * once.
     */
    public abstract void loadData();

}
