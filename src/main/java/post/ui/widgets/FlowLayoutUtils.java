/*
 * Reorders tags with a first-fit rule. Each tag's width is its measured text plus extraWidth,
 * capped, and it joins the first row that still has room. A new row is opened when none has room.
 * The rows are then flattened back into one list. Tags keep their input order within each row.
 */
package post.ui.widgets;

import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

import cc.raltanix.app.network.bean.TopicTagBean;

/**
 * 排列流式布局里的标签，让每行尽量排满：按原顺序，把每个标签放进第一个还放得下的行
 */
public class FlowLayoutUtils {

    /**
     * @param tags         标签
     * @param paint        标签文字的画笔
     * @param extraWidth   每个标签文字以外的宽度（内边距、间距）
     * @param maxItemWidth 一个标签最多占的宽度，更长的文字会被截短
     * @param lineWidth    一行的宽度
     * @return 排好的标签
     */
    public static List<TopicTagBean.DataEntity.TagEntity> arrange(List<TopicTagBean.DataEntity.TagEntity> tags,
                                                                  TextPaint paint, int extraWidth,
                                                                  int maxItemWidth, int lineWidth) {
        // Returns the same list, not a copy, for null or empty input or a line width of zero or
        // less.
        if (tags == null || tags.isEmpty() || lineWidth <= 0) {
            return tags;
        }
        List<List<TopicTagBean.DataEntity.TagEntity>> rows = new ArrayList<List<TopicTagBean.DataEntity.TagEntity>>();
        List<Integer> rowWidths = new ArrayList<Integer>();
        for (TopicTagBean.DataEntity.TagEntity tag : tags) {
            String name = tag.getTopic_name() == null ? "" : tag.getTopic_name();
            // The cap is never below extraWidth. Example: text 150 px, extra 20 and max 120 give
            // min(170, 120) = 120.
            int width = Math.min((int) Math.ceil(paint.measureText(name)) + extraWidth, Math.max(maxItemWidth, extraWidth));
            int row = -1;
            // Earlier rows are filled first, so a short tag can move ahead of longer ones.
            for (int i = 0; i < rows.size(); i++) {
                if (rowWidths.get(i) + width <= lineWidth) {
                    row = i;
                    break;
                }
            }
            // A tag wider than the line also lands here and gets a row to itself.
            if (row == -1) {
                rows.add(new ArrayList<TopicTagBean.DataEntity.TagEntity>());
                rowWidths.add(0);
                row = rows.size() - 1;
            }
            rows.get(row).add(tag);
            rowWidths.set(row, rowWidths.get(row) + width);
        }
        // Example: with a line of 100, widths 60, 60 and 30 give rows [60, 30] and [60], so the
        // result reads first, third, second.
        List<TopicTagBean.DataEntity.TagEntity> result = new ArrayList<TopicTagBean.DataEntity.TagEntity>();
        for (List<TopicTagBean.DataEntity.TagEntity> row : rows) {
            result.addAll(row);
        }
        return result;
    }
}
