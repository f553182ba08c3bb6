/*
 * Feeds a list of GroupMemberBean entries to a sticky-header list of countries. Rows are grouped
 * by the first character of each entry's letter, which gives the header id, while the header shows
 * the letter itself; setData flags group starts so getView can hide spitIcon on them. Tapping a
 * row with a non-empty remark reports that remark through the CallBack, if one is set.
 */
package login.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.NightModeUtils;

import im.ui.view.sortlist.GroupMemberBean;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 国家适配器
 */
public class CountryListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Starts empty so the count is zero until data arrives; the constructor and setData keep the
     * caller's list itself, not a copy.
     */
    private List<GroupMemberBean> members = new ArrayList<>();

    public CountryListAdapter(Context context, List<GroupMemberBean> members) {
        this.context = context;
        this.inflater = NightModeUtils.getInstance().getThemedInflater(context.getApplicationContext());
        if (members != null) {
            this.members = members;
        }
    }

    public void setData(List<GroupMemberBean> list) {
        if (list != null) {
            this.members = list;

            // Walks the list in order, marking the first entry and each entry whose letter differs
            // from the entry before it; e.g. letters A, A, B mark positions 0 and 2.
            GroupMemberBean last = null;
            for (GroupMemberBean mem : members) {
                if (last == null) {
                    mem.setLast(true);
                    last = mem;
                } else {
                    if (!last.getLetter().equals(mem.getLetter())) {
                        mem.setLast(true);
                    }
                    last = mem;
                }
            }
        }
        // Runs even when list is null, so a null call just redraws the current data.
        notifyDataSetChanged();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_country_head, null);
            holder = new HeaderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        holder.catalogView.setText(members.get(position).getLetter());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Entries whose letters share an uppercased first character share a header, e.g. "b" and
        // "B" both give 'B', id 66. The letter must be non-empty, or charAt(0) throws.
        return members.get(position).getLetter().toUpperCase().charAt(0);
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_country, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GroupMemberBean mem = members.get(position);
        if (mem != null) {
            final String remark = mem.getRemark();
            // Both branches set the name and spitIcon the same way; they differ only in the click
            // listener.
            if (!TextUtils.isEmpty(remark)) {
                holder.nameView.setText(remark);
                if (mem.isLast()) {
                    holder.spitIcon.setVisibility(View.GONE);
                } else {
                    holder.spitIcon.setVisibility(View.VISIBLE);
                }
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (callBack != null) {
                            callBack.onCountrySelected(remark);
                        }
                    }
                });
            } else {
                holder.nameView.setText(remark);
                holder.spitIcon.setVisibility(mem.isLast() ? View.GONE : View.VISIBLE);
                // Rows are recycled through convertView, so the listener is cleared here or an
                // empty-remark row would keep the previous row's click action.
                convertView.setOnClickListener(null);
            }
        }


        return convertView;
    }


    /**
     * Returns the first position whose letter's uppercased first character equals sectionIndex, or
     * -1 when none does; e.g. sectionIndex 67 finds the first row starting with c or C.
     */
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getCount(); i++) {
            char firstChar = members.get(i).getLetter().toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    static final class ViewHolder {
        TextView spitIcon;
        TextView nameView;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    public CallBack callBack;

    static final class HeaderViewHolder {
        TextView catalogView;

        HeaderViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack {
        void onCountrySelected(String country);
    }
}
