/*
 * Feeds a sticky-header list of group members. setMembers replaces the member list, marks the
 * start of each letter run and asks the list to redraw. The list then calls getHeaderId and
 * getHeaderView to place and draw letter headers, and getView to draw rows, which subclasses
 * supply through createItemView. Header ids and getPositionForSection both use the upper-cased
 * first character of a member's letter, so letters differing only in case share a header.
 */
package im.ui.view.sortlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.NightModeUtils;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public abstract class SortGroupBaseAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    protected final List<GroupMemberBean> members = new ArrayList<GroupMemberBean>();
    protected Context       context;

    protected LayoutInflater inflater;

    public SortGroupBaseAdapter(Context context) {
        this.context = context;
        // The inflater is themed from the application context, not the context passed in, so item
        // and header layouts follow the night-mode theme.
        inflater = NightModeUtils.getInstance().getThemedInflater(context.getApplicationContext());
    }



    /**
     * A null list leaves the current members as they are but still triggers a redraw. Example:
     * letters A, A, B mark the first and third member; flags are only ever set to true here, never
     * cleared.
     */
    public void setMembers(List<GroupMemberBean> datas){
        GroupMemberBean lastBean = null;
        if (datas != null){
            members.clear();
            members.addAll(datas);
            // mark each member whose letter differs from the previous member's
            for(GroupMemberBean member:members){
                // The first member has no predecessor, so it always starts a run.
                if(lastBean == null){
                    member.setLast(true);
                } else if(!lastBean.getLetter().equals(member.getLetter())){
                    member.setLast(true);
                }
                lastBean = member;
            }
        }
        notifyDataSetChanged();
    }



    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder ;
        if (convertView == null) {
            // Inflated without a parent; the holder is kept in the tag so recycled header views
            // skip the lookup.
            convertView = inflater.inflate(R.layout.list_head_contact_group, null);
            holder = new HeaderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // When position is past the end, a recycled header keeps its old text.
        if (this.members.size() > position)
            holder.catalogText.setText(this.members.get(position).getLetter());
        return convertView;
    }



    static final class HeaderViewHolder {
        TextView        catalogText;


        HeaderViewHolder(View view) {
            ButterKnife.inject(this, view);


        }

    }


    /**
     * Each member's letter must be non-null and non-empty. Example: letter "b" gives id 66, the
     * same as "B".
     */
    @Override
    public long getHeaderId(int position) {
        // return the first character of the member's letter as ID because this is what
        // headers are based upon
        return this.members.get(position).getLetter().toUpperCase().charAt(0);
    }



    @Override
    public int getCount() {
        return this.members.size();
    }



    @Override
    public Object getItem(int position) {
        return this.members.get(position);
    }



    @Override
    public long getItemId(int position) {
        // Item ids are positions, so they change whenever setMembers reorders the list.
        return position;
    }


    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    /**
     * Creates the view for the item at the given position
     */
    public abstract View createItemView(int position, View convertView, ViewGroup parent);

    /**
     * Gets the position of the first member whose upper-case letter matches the section, or -1
     * */
    public int getPositionForSection(int section) {
        // Linear scan comparing the character code with section. Example: section 65 matches the
        // first member whose letter starts with "a" or "A".
        for (int i = 0; i < getCount(); i++) {
            char c = this.members.get(i).getLetter().toUpperCase().charAt(0);
            if (c == section) {
                return i;
            }
        }
        return -1;
    }



}
