package Controls.com.torrazo;

import android.graphics.Rect;

import com.torrazo.controls.TableControl;
import com.torrazo.controls.TableItem;

import java.util.ArrayList;

/**
 * Spreads a width difference over the visible groups of a table. The cursor persists between
 * calls, so remainder pixels rotate across columns.
 */
public class ColumnWidthDistributor {
    
    /**
     * the cursor that points to the group that is going to be next resized<br>
     * we start from the end
     */
    int cursor;
    
    
    public ColumnWidthDistributor(int groups){
        // Starts at the last group, so the rightmost column takes the first remainder.
        cursor = groups-1;
    }
    
    /**
     * adjusts the width to have some element
     * @param width
     * @return Zero if nothing can be adjusted
     */
    public int adjustWidth(int width, ArrayList<TableItem> groups){
        // -1 means no group qualifies; qualifying groups that are all zero wide still give 0.
        int resizableWidth = getResizableWidth(width, groups);
        if(resizableWidth == -1){
            //we have nothing to fill - nothing to do 
            return 0;
        }
        return width;
    }
    
    /**
     * Called before resizing when diff is zero or positive, and after resizing when it is
     * negative.
     */
    protected void notifyLayout(TableControl table, Rect preloadRect){
        
    }
    
    
    /**
     * Spreads the width difference over the visible columns of the table
     * @param table the table whose columns are resized
     * @param groups
     * @param diff
     */
    public void distribute(TableControl table, ArrayList<TableItem> groups, int requiredWidth, int diff, Rect preloadRect, boolean enableDrawEvent, int lastGroupIndex) {
        int validatedWidthGroups = 0;
        int maxWidth = table.getWidth();
        int tableWidth = table.getWidth();
        
        for (int i = 0; i < groups.size(); i++) {
            //non-width can expand (the number of visible columns)
            TableItem group = groups.get(i);
            // When shrinking, zero-width groups are skipped because they have nothing to give.
            if ((diff > 0 || group.getCellWidth() != 0) && group.isVisible())
                validatedWidthGroups++; // widths for column 
        }
        
        int fillerWidth = requiredWidth - (maxWidth - tableWidth);

        if (diff >= 0) {
            notifyLayout(table, preloadRect);
        }

        //there is no space to add to or each of the column is already at 0 width
        if (diff == 0 || validatedWidthGroups == 0) {
            return;
        }
        
        //the delta width for each of the groups
        int deltaW = diff / validatedWidthGroups;
        //the leftover width - divide once for all, reduce from that number each time
        int deltaWLeftover = Math.abs(diff) - Math.abs(deltaW) * validatedWidthGroups;

        // diff -7 over 3 groups gives deltaW -2 and a remainder of 1; the remainder is always a
        // positive count below the group count.
        boolean redistribute = false;// when flow is optimistic, there is no need to redistribute
        int leftover = 0;
        for (int i = groups.size() - 1; i >= 0; --i) {
            TableItem group = groups.get(i);
            int W = group.getCellWidth();
            
            //if we have nothing to give/take - do not allow the position of the column to change
            if (!group.isVisible() || (deltaW < 0 && W == 0)) {
                // nothing to add or remove from a column which is not visible or is at 0 width - it will remain like that
                continue;
            }
            
            // a group may have to give more width than it has - it goes down to zero and the rest is carried on
            if (deltaW < 0 && W < Math.abs(deltaW) + Math.abs(leftover) && W > 0){
                // Unmet shrink is carried left as a negative leftover: W 3 with deltaW -5 gives
                // leftover -2.
                leftover = leftover + deltaW + W;
                W = 0;
                group.setItemFlag(W, false);
                redistribute = true;
                continue;
            }
            else{
                // redistribute stays true only if no group processed after the last zeroed one
                // absorbed the carried debt.
                redistribute = false;
            }
            //prevent the column width from becoming negative
            W = Math.max(0, leftover + W + deltaW);
            group.setItemFlag(W, false);
            leftover = 0;
        }
        
        //the leftover was not fully taken - take it from the remaining columns
        if (redistribute) {
            // Pays the remaining debt right to left: narrower columns drop to zero, and the first
            // one wide enough covers the rest.
            for (int i = groups.size() - 1; i >= 0; --i) {
                TableItem group = groups.get(i);
                int W = group.getCellWidth();
                if (leftover < 0 && group.isVisible() && W > 0) {
                        if (W < Math.abs(leftover) ){
                            group.setItemFlag(0, false);
                            leftover += W;
                        }else{
                            W += leftover;
                            group.setItemFlag(W, false);
                            leftover = 0;
                        }
                    
                    if (leftover == 0)
                        break;
                }
            }
        }

        //the sign of the width change - used for the leftover
        int leftDelta = diff>0 ? 1 : -1;

        // Growing puts the whole remainder on the first visible group at the cursor; shrinking
        // takes at most each group's width. The cursor moves one group per step.
        for (int i = 0; deltaWLeftover > 0 && i < groups.size(); ++i) {
            TableItem group = groups.get(cursor);
            if(group.isVisible()){
                int W = group.getCellWidth();
                //add or subtract the leftover width
                if(leftDelta > 0 || (leftDelta < 0 && W > 0)){
                    long toDelete = deltaWLeftover;
                    if(leftDelta<0)
                        toDelete = Math.min(toDelete, W);
                    
                    group.setItemFlag((int)(W +( leftDelta*toDelete)), false);
                    deltaWLeftover -= toDelete;
                }
            }
            

            cursor--;
            //circular lookup
            if(cursor<0){
                cursor = groups.size()-1;
            }
        }

        //all groups have been calculated - fix their position
        table.drawEnabled = false;
        
        // Drawing is enabled only while laying out groups up to lastGroupIndex; later groups get
        // their new layout without drawing.
        for (int i = 0; i < groups.size(); i++) {
            TableItem group = groups.get(i);
            if (!group.isVisible())
                continue;
            
            // groups up to lastGroupIndex are laid out with drawing enabled
            if (i <= lastGroupIndex){
                table.drawEnabled = true;
            }
            // make new drawings with the new column width and position
            group.setItemFlag(group.getCellWidth(), true);
            
            if (i <= lastGroupIndex){
                table.drawEnabled = false;
            }

        }

        if (table.needsRelayout)
            table.refreshVisibleRowCount();

        if (diff < 0) {
            notifyLayout(table, preloadRect);
        }
        
        table.setScrollPosition(0, false);

        table.drawEnabled = true;
        table.refresh();
    }

    public int getResizableWidth(int diff, ArrayList<TableItem> groups) {
        int resizableWidth = 0;
        boolean validatedWidthGroups = false;
        for (int i = 0; i < groups.size(); i++) {
            TableItem group = groups.get(i);
            //non-width can expand (the number of visible columns)
            if (group.isVisible() && (diff >= 0 || group.getCellWidth() != 0)) {
                validatedWidthGroups = true;
                resizableWidth += group.getCellWidth(); // widths for column 
            }
        }

        if (!validatedWidthGroups)
            return -1;
        return resizableWidth;
    }
    

}
