/*
 * Renders each row of an MgComboBox's list through ArrayAdapter's default text view, then restyles
 * that view from the combo's state. Besides styling, getView stores the combo's default text
 * colors on first use and keeps the combo's label in step with its selection. With no selection
 * (index -1), the rendered view becomes the label and is blanked. Once a selection exists, a held
 * label takes that view's text and is then released.
 */
package com.torrazo.controls;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class ComboBoxAdapter extends ArrayAdapter {
    final MgComboBox combo;

    public ComboBoxAdapter(MgComboBox mgComboBox, Context activity, int textViewResourceId) {
        super(activity, textViewResourceId);
        combo = mgComboBox;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        AppCompatTextView tv = (AppCompatTextView) convertView;
        // Captures the inflated view's colors so that a combo without a foreground color can reuse
        // them further down.
        if (combo.textColors == null) // get combo default colors
            combo.setTextColors(tv.getTextColors());

        if (combo.selectedIndex == -1) {
            combo.label = tv;
            combo.label.setText("");
        } else {
            if (combo.label != null) { // fix combo label text
                combo.label.setText(tv.getText());
                combo.label = null;
            }
        }

        if (!parent.isEnabled()) {
            tv.setTextColor(Color.GRAY);
        } else {
            // A system foreground color leaves the view's current color as it is; only a
            // non-system color is converted to an ARGB int and applied.
            if (combo.getForegroundColor() == null) {
                tv.setTextColor(combo.textColors);
            } else if (!combo.getForegroundColor().isSystemColor()) {
                ((TextView) convertView).setTextColor(Color.argb(
                        combo.getForegroundColor().getAlpha(),
                        combo.getForegroundColor().getRed(),
                        combo.getForegroundColor().getGreen(),
                        combo.getForegroundColor().getBlue()));
            }
        }

        if (combo.font != null) { // set the font
            tv.setTypeface(combo.font.getTypeface());
            // The font's text size is applied as raw pixels, without any density scaling.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, combo.font.getTextSize());
        }

        // Lets long item text wrap over several lines instead of being cut to one.
        tv.setSingleLine(false);
        return convertView;
    }

}
