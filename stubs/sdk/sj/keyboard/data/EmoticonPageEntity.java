// Replaces EmoticonPageEntity of XhsEmoticonsKeyboard (sj.keyboard.data): one page of emoticons,
// shown as a grid of line x row cells (an image for an emoticon with an image URI, else its text),
// optionally ending with a delete cell; clicks go to the page's EmoticonClickListener.
package sj.keyboard.data;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.utils.imageloader.ImageLoader;

public class EmoticonPageEntity<T> extends PageEntity {
    private final List<T> emoticonList;
    private final int line;
    private final int row;
    private final boolean showDelBtn;
    private final int actionType;
    private final EmoticonClickListener<T> emoticonClickListener;

    public EmoticonPageEntity(List<T> emoticonList, int line, int row, boolean showDelBtn,
                              int actionType, EmoticonClickListener<T> emoticonClickListener) {
        this.emoticonList = emoticonList;
        this.line = line;
        this.row = row;
        this.showDelBtn = showDelBtn;
        this.actionType = actionType;
        this.emoticonClickListener = emoticonClickListener;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position, PageEntity pageEntity) {
        if (mRootView == null) {
            Context context = container.getContext();
            GridView grid = new GridView(context);
            grid.setNumColumns(row);
            grid.setGravity(Gravity.CENTER);
            grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            grid.setSelector(android.R.color.transparent);
            final List<Object> cells = new ArrayList<Object>(emoticonList);
            if (showDelBtn) {
                cells.add(null);
            }
            int cellHeight = container.getHeight() > 0 && line > 0 ? container.getHeight() / line
                    : EmoticonsKeyboardUtils.dip2px(context, 48);
            grid.setAdapter(new CellAdapter(cells, cellHeight));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @SuppressWarnings("unchecked")
                public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                    if (emoticonClickListener == null) {
                        return;
                    }
                    Object cell = cells.get(index);
                    emoticonClickListener.onEmoticonClick((T) cell, actionType, cell == null);
                }
            });
            mRootView = grid;
        }
        return mRootView;
    }

    private static class CellAdapter extends BaseAdapter {
        private final List<Object> cells;
        private final int cellHeight;

        CellAdapter(List<Object> cells, int cellHeight) {
            this.cells = cells;
            this.cellHeight = cellHeight;
        }

        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            return cells.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            Object cell = cells.get(position);
            int padding = EmoticonsKeyboardUtils.dip2px(context, 6);
            View view;
            if (cell instanceof EmoticonEntity && !TextUtils.isEmpty(((EmoticonEntity) cell).getIconUri())) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                try {
                    ImageLoader.getInstance(context).displayImage(((EmoticonEntity) cell).getIconUri(), imageView);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                view = imageView;
            } else {
                TextView textView = new TextView(context);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.DKGRAY);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textView.setSingleLine();
                if (cell == null) {
                    textView.setText("\u232b");
                } else if (cell instanceof EmoticonEntity) {
                    textView.setText(((EmoticonEntity) cell).getContent());
                } else {
                    textView.setText(String.valueOf(cell));
                }
                view = textView;
            }
            view.setPadding(padding, padding, padding, padding);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
            return view;
        }
    }
}
