/*
 * A linear layout that acts as a single-choice tab bar over its TabTextView children. addView
 * records each such child and its id in parallel lists and routes its clicks to one shared
 * listener. A click finds the child's index by id, unpresses every tab, presses the clicked one,
 * stores the index and reports it to the optional listener. Children of other types are added but
 * take no part in selection.
 */
package cc.raltanix.app.view.tabimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class TabTextViewGroup extends LinearLayout {

    private List<TabTextView> tabs = new ArrayList<TabTextView>();

    /**
     * Ids are kept in the same order as tabs, so an index here is also an index into tabs; if tabs
     * share an id, a click on any of them resolves to the first one.
     */
    private List<Integer> tabIds = new ArrayList<Integer>();
    
    private onCheckedTabListener checkedTabListener;
    
    private int checkedIndex;
    
    public onCheckedTabListener getCheckedTabListener() {
        return checkedTabListener;
    }

    public void setCheckedTabListener(onCheckedTabListener checkedTabListener) {
        this.checkedTabListener = checkedTabListener;
    }
    
    /**
     * Only stores the value; it does not change which tab looks pressed and does not notify the
     * listener.
     */
    public void setCheckedIndex(int checkedIndex){
        this.checkedIndex = checkedIndex;
    }
    public int getCheckedIndex(){
        return checkedIndex;
    }
    public TabTextViewGroup(Context context) {
        super(context);
        
        checkedIndex = 0;
    }
    
    public TabTextViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        checkedIndex = 0;
    }
    
    /**
     * The other ViewGroup addView overloads delegate to this one, and so does XML inflation, so
     * every TabTextView child gets registered here.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof TabTextView) {
            tabs.add((TabTextView) child);
            tabIds.add(child.getId());
            
            child.setOnClickListener(clickListener);
        }
        super.addView(child, index, params);
    }
    
    private void selectTab(int position) {
      
        for (TabTextView tab : tabs) { 
            tab.setUnpressed();  
        } 
    
        if(tabs.size() != 0){
            checkedIndex = position;
            tabs.get(position).setPressed();
            if(checkedTabListener != null){
                checkedTabListener.onTabChecked(position);
            }
                   
        }
    }
    
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Example: for tabs with ids A, B and C, a click on C gives position 2.
            int position = tabIds.indexOf(v.getId());
            if (position != -1) {
                selectTab(position);
            }
        }
    };

    public interface  onCheckedTabListener{
        public void onTabChecked(int index);
    }
}
