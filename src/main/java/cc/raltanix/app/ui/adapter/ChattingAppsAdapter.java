package cc.raltanix.app.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cc.raltanix.app.models.ChattingAppBean;

/**
 * 聊天的功能面板（图片、拍照…）：每格一个图标和名字，图标是 drawable 或 mipmap 的名字
 */
public class ChattingAppsAdapter extends BaseAdapter {

    private final Context context;

    private final List<ChattingAppBean> apps;

    public ChattingAppsAdapter(Context context, List<ChattingAppBean> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps == null ? 0 : apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return apps.get(position).getId();
    }

    private static class ViewHolder {
        ImageView iconView;
        TextView nameView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            int padding = dp(12);
            cell.setPadding(0, padding, 0, padding);
            holder = new ViewHolder();
            holder.iconView = new ImageView(context);
            cell.addView(holder.iconView, new LinearLayout.LayoutParams(dp(48), dp(48)));
            holder.nameView = new TextView(context);
            holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            holder.nameView.setGravity(Gravity.CENTER);
            holder.nameView.setPadding(0, dp(6), 0, 0);
            cell.addView(holder.nameView);
            cell.setTag(holder);
            convertView = cell;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChattingAppBean app = apps.get(position);
        holder.nameView.setText(app.getFuncName());
        int resId = 0;
        if (app.getIcon() != null) {
            resId = context.getResources().getIdentifier(app.getIcon(), "drawable", context.getPackageName());
            if (resId == 0) {
                resId = context.getResources().getIdentifier(app.getIcon(), "mipmap", context.getPackageName());
            }
        }
        if (resId != 0) {
            holder.iconView.setImageResource(resId);
        } else {
            holder.iconView.setImageDrawable(null);
        }
        return convertView;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
