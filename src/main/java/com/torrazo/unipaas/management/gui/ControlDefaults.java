/*
 * Supplies the default string value of a GUI property, chosen by its numeric property ID and the
 * owner's tag, and can wrap that default in a Property. getValue first asks getValueFlagged when
 * the tag is 'T' and returns that fixed value if the holder reports a hit. A control whose
 * hasRestrictedDefaults is true gets null except for a short list of IDs. Otherwise a large switch
 * picks one of these: an empty string, null, a literal, or a numeric literal passed through
 * evaluate, which converts it into internal form for the owner's length. createControl builds a
 * Property only when the result is non-null.
 */
package com.torrazo.unipaas.management.gui;

import com.prirara.java.elemnts.Holder;
import com.torrazo.richclient.gui.Property;
import com.torrazo.unipaas.gui.ControlType;
import com.torrazo.unipaas.gui.SelectionMode;
import com.torrazo.unipaas.management.data.BlobType;
import com.torrazo.util.DataType;
import com.torrazo.util.SystemUtils;
import com.torrazo.util.TransactionMode;

public class ControlDefaults {
  
  /**
   * Returns the default value of a property.
   * 
   * @param id Property ID
   * @param taskTag Owner type, e.g. 'C' for a control, 'F' for a form
   * @param context Owner of the property
   */
  static public String getValue(int id, char taskTag, GuiContext context) {
    String value = null;

    if (taskTag =='T')  {
      // The holder starts false, and getValueFlagged sets it true only for its own listed IDs; any
      // other ID falls through to the general switch below.
      Holder flagged = new Holder(false); 
      value = getValueFlagged(id, taskTag, context, flagged);
      if ((Boolean) flagged.value) {
        return value;
      }
    }
    
    // This casts the context to Control whenever the tag is 'C'. For a restricted control, only
    // IDs 53, 61, 62, 269, 315 and 656 reach the main switch; every other ID yields null, so
    // createControl makes no Property for it.
    if (taskTag == 'C' && ((Control) context).hasRestrictedDefaults()) {
      switch (id) {
        case 53:
        case 61:
        case 62:
        case 269:
        case 315:
        case 656:
          break;

        default:
          return null;
      }
    }
    
    switch (id) {
      case 19:
      case 24: // the text (a form's title, a control's caption): read without being sent (BaseTask.layoutAndFinish)
      case 42:
      case 356:
      case 408:
      case 676:
        value = "";
        break;

      // These IDs leave value null, meaning they have no default.
      case 20:
      case 43:
      case 45:
      case 56:
      case 57:
      case 58:
      case 88:
      case 183:
      case 234:
      case 247:
      case 248:
      case 256:
      case 257:
      case 303:
      case 314:
      case 441:
      case 442:
      case 476:
      case 478:
      case 487:
      case 573:
      case 671:
        break;

      case 21:
      case 22:
      case 25:
      case 34:
      case 35:
      case 68:
      case 132:
      case 258:
      case 290:
      case 419:
      case 461:
        // evaluate returns the internal numeric form sized by context.getLength(), whereas cases
        // that assign "1" or "0" directly keep the raw literal string.
        value = evaluate(context, "0");
        break;
        
      case 26:
      case 27:
      case 53:
      case 61:
      case 62:
      case 77:
      case 216:
      case 249:
      case 250:
      case 267:
      case 312:
      case 315:
      case 360:
      case 396:
      case 433:
      case 456:
        value = "1";
        break;

      case 28:
      case 29:
      case 52:
      case 60:
      case 71:
      case 73:
      case 74:
      case 78:
      case 85:
      case 130:
      case 134:
      case 189:
      case 252:
      case 253:
      case 286:
      case 390:
      case 392:
      case 472:
      case 482:
      case 572:
      case 656:
      case 658:
        value = "0";
        break;

      case 33:
      case 50:
      case 65:
      case 67:
      case 87:
      case 156:
      case 275:
      case 317:
      case 318:
      case 362:
      case 391:
      case 395:
      case 411:
      case 448:
      case 481:
        value = evaluate(context, "1");
        break;
        
      case 51:
      case 663:
      case 665:
      case 667:
      case 677:
        value = evaluate(context, "1");
        // Example: a 'C' button with useZeroDefaults true, or an 'F' form with useZeroDefaults
        // true, gets the evaluated "0"; every other owner keeps the evaluated "1".
        if (taskTag == 'C') {
          final Control ctrl = (Control) context;
          if (ctrl.getType() == ControlType.CTRL_TYPE_BUTTON &&
                  ctrl.useZeroDefaults())
            value = evaluate(context, "0");
        } else if (taskTag == 'F') {
          if (((BaseForm) context).useZeroDefaults())
            value = evaluate(context, "0");
        }
        break;

      case 63:
        // Only controls get a value here: a combo gets the evaluated "2", and a radio or checkbox
        // gets the evaluated "3". Other control types and non-control owners keep null.
        if (taskTag == 'C') {
          final Control ctrl = (Control) context;
          switch (ctrl.getType()) {
            case CTRL_TYPE_COMBO:
              value = evaluate(context, "2");
              break;
              
            case CTRL_TYPE_RADIO:
            case CTRL_TYPE_CHECKBOX:
              value = evaluate(context, "3");
              break;

            default:
              break;
          }
        }
        break;
        
      case 64:
      case 313:
      case 455:
        value = evaluate(context, "2");
        break;
        
      case 89:
        value = evaluate(context, "2");
        break;

      case 269:
        if (taskTag == 'C') {
          // Owners that are not controls keep a null default for this ID.
          value = ((Control) context).hasDefaultFlag() ? "1" : "0";
        }
        break;
        
      case 288:
        value = evaluate(context, Integer.toString(SelectionMode.SINGLE.getValue()));
        break;
        
      case 358:
        value = evaluate(context, "6");  
        break;
        
      case 409:
        value = evaluate(context, "4");
        break;
        
      case 443:
      case 444:
      case 445:
        value = evaluate(context, "0");
        break;
        
      case 452:
      case 679:
        value =  "0";
        // Only table, list, tree, text and browser controls end with "1". A subform ends with "0"
        // whether it breaks on the frame-set check or falls into default, and owners that are not
        // controls keep the preset "0".
        if (taskTag == 'C') {
          final Control ctrl = (Control) context;
          switch (ctrl.getType()) {
            case CTRL_TYPE_TABLE:
            case CTRL_TYPE_LIST:
            case CTRL_TYPE_TREE:
            case CTRL_TYPE_TEXT:
            case CTRL_TYPE_BROWSER:
              value = "1";
              break;
              
            case CTRL_TYPE_SUBFORM:
              if (ctrl.getGuiTask().hasFrameSet()) {
                final Object ctrl1 = ctrl.getParentControl();
                if (ctrl1 instanceof Control && ((Control) ctrl1).getType() == ControlType.CTRL_TYPE_FRAME_SET)
                  break;
              }

            default:
              value = "0";
              break;
          }
        }
        break;
        
      case 604:
        // This stores the enum constant's toString text, not a numeric code.
        value = TransactionMode.PHYSICAL.toString();
        break;
        
      case 659:
      case 673:
      case 674:
      value = evaluate(context, "1");
      break;
      
      case 660:
      case 661:
      case 662:
      case 664:
      case 666:
      case 668:
      case 670:
      case 683:
      value = evaluate(context, "0");
      
      break;
      
      default:
        // Any ID not listed above fails the requireTrue check.
        SystemUtils.requireTrue(false);
    }

    return value;
  }

  /**
   * Returns the fixed default of a property; flagged is set when the property has one.
   * @param id
   * @param dataType
   * @param source
   * @return
   */
  static public String getValueFlagged(int id, char dataType, GuiContext source, Holder flagged){
    // The flag is set up front and cleared only in default, so the caller can tell a listed ID
    // from an unlisted one. The null returned for unlisted IDs is then replaced or kept by
    // getValue's own switch.
    flagged.value = true;
    String value = null;
    switch (id) {
      case 446:
      case 486:
      case 488:
      case 489:
      case 490:
      case 491:
      case 592:
        value = "1";
        break;
      case 496:
        value = "0";
        break; 
        
      default:
        flagged.value = false;
    }
    
    return value;
}

  
  /**
   * Evaluates value for string
   * 
   * @param source Data source
   * @param str String
   * @return Formatted value
   */
  private static String evaluate(GuiContext source, String str) {
    // Treats str as NUMERIC data, using the owner's length both for the display format and for the
    // conversion to internal form with BlobType.ISO_CODE.
    DisplayFormat fd = new DisplayFormat("3", DataType.NUMERIC, source.getLength());
    return GuiManager.getInstance().toInternalValue(str, "", fd, source.getLength(), BlobType.ISO_CODE);
  }

  /**
   * Creates a property with its default value.
   * 
   * @param id Property index
   * @return Property, or null if there is no default value
   */
  public static Property createControl(int id, char dataType, GuiContext source) {
    Property result = null;

    // A null from getValue means the property has no default, so result stays null and no Property
    // is created.
    String value = getValue(id, dataType, source);
    if (value != null)
      result = new Property(id, source, dataType, value);

    return result;
  }

}
