package Controls.com.torrazo.support;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.TextView;

import com.torrazo.unipaas.env.MgColor;

/**
 * Helper Class to keep the Color of a TextView and apply it according to its enabled state
 */
public class TextColorController {

  MgColor       color;
  TextView      textView;
  ColorStateList defaultColors;

  public TextColorController (TextView view, MgColor color){
    this.textView = view;
    this.color    = color ;
  }


  public MgColor getColor() {
    return color;
  }

  public void setDefaultColors(ColorStateList colors){
    this.defaultColors = colors;
  }

  /**
   * Stores the color (if given) and applies it to the text view
   */
  public void setColor(MgColor color) {
    // A null argument keeps the stored color but still reverts the view to its default colors.
    if (color != null) //Set only if has Color sent
      this.color = color;
    // Disabled views are always gray; system colors also fall back to the default colors.
    if (!textView.isEnabled())
      textView.setTextColor(Color.GRAY);
    else if (color == null) //Revert back to default colors
      textView.setTextColor(this.getDefaultColors());
    else if(color.isSystemColor())  
      textView.setTextColor(this.getDefaultColors());
    else //Set the color
      textView.setTextColor(Color.argb(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue()));
  }

  public ColorStateList getDefaultColors(){
    return defaultColors;
  }
}
