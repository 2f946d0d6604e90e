/*
 * Models a keyboard shortcut as a key code plus a modifier, with an attached command id and option
 * value. matches compares two shortcuts by key and modifier alone. toString builds a readable
 * accelerator label such as "Ctrl+F5", and logs a warning through EventHub for key codes it has no
 * name for.
 */
package com.torrazo.unipaas.gui;

import com.torrazo.unipaas.EventHub;

public class KeyboardShortcut
{
	private ModifierKey modifier;
	private int options;

	private int keyCode;

	private int commandId;

	public KeyboardShortcut(int commandId, int keyCode, ModifierKey modifier,
			int options) {
		this.commandId = commandId;
		this.keyCode = keyCode;
		this.modifier = modifier;
		this.options = options;
	}

	/**
	 * Leaves keyCode, commandId and options at 0 and sets the modifier to MODIFIER_NONE rather
	 * than null, since toString calls modifier.equals and would throw on null.
	 */
	public KeyboardShortcut() {
		modifier = ModifierKey.MODIFIER_NONE;
	}

	public KeyboardShortcut(int keyCode, ModifierKey modifier) {
		this();
		this.keyCode = keyCode;
		this.modifier = modifier;
	}

	public final int getKeyCode() {
		return keyCode;
	}

	public final void setCommandId(int value) {
		commandId = value;
	}

	/**
	 * commandId and options are ignored, so two shortcuts bound to different commands still match.
	 * A null argument gives false.
	 */
	public final boolean matches(KeyboardShortcut shortcut) {
		return this == shortcut
				|| shortcut != null && keyCode == shortcut.keyCode
				&& modifier == shortcut.modifier;
	}

	public final ModifierKey getModifier() {
		return modifier;
	}

	public final int getOptions() {
		return options;
	}

	public final int getCommandId() {
		return commandId;
	}

	/**
	 * Returns a formatted accelerator name.
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();

		// The modifier holds one enum value, so at most one of these prefixes is appended, and
		// MODIFIER_NONE adds none.
		if (modifier.equals(ModifierKey.MODIFIER_ALT)) {
			result.append("Alt+");
		}
		if (modifier.equals(ModifierKey.MODIFIER_CTRL)) {
			result.append("Ctrl+");
		}
		if (modifier.equals(ModifierKey.MODIFIER_SHIFT)) {
			result.append("Shift+");
		}
		if (modifier.equals(ModifierKey.MODIFIER_SHIFT_CTRL)) {
			result.append("Shift+Ctrl+");
		}
		if (modifier.equals(ModifierKey.MODIFIER_ALT_SHIFT)) {
			result.append("Shift+Alt+");
		}
		if (modifier.equals(ModifierKey.MODIFIER_ALT_CTRL)) {
			result.append("Alt+Ctrl+");
		}

		switch (keyCode) {
		// F1 to F12
		case 112:
		case 113:
		case 114:
		case 115:
		case 116:
		case 117:
		case 118:
		case 119:
		case 120:
		case 121:
		case 122:
		case 123:
			// Maps 112 to 123 onto F1 to F12. For example, 116 gives "F" + (116 - 112 + 1), which
			// is "F5".
			result.append("F" + (keyCode - 112 + 1));
			break;

		case '8':
		case '9':
		case '0':
		case '1':
		case '2':
		case '3':
		case '4':
		case '5':

		case '6':
		case '7':
			// Appends the digit's numeric value, so '7' gives 7.
			result.append(keyCode - '0');
			break;
		case 'A':
		case 'B':
		case 'C':
		case 'D':
		case 'E':
		case 'F':
		case 'G':
		case 'H':
		case 'I':
		case 'J':
		case 'K':
		case 'L':
		case 'M':
		case 'N':
		case 'O':
		case 'P':
		case 'Q':
		case 'R':
		case 'S':
		case 'T':
		case 'U':
		case 'V':
		case 'W':
		case 'X':
		case 'Y':
		case 'Z':
			// The expression reduces to keyCode itself, so 'Q' appends Q.
			result.append((char) ('A' + keyCode - 'A'));
			break;

		case 8:
			result.append("Back");
			break;
		case 46:
			result.append("Del");
			break;
		case 40:
			result.append("Down");
			break;

		case 35:
			result.append("End");
			break;
		case 13:
			result.append("Ent");
			break;
		case 27:
			result.append("Esc");
			break;
		case 36:
			result.append("Home");
			break;

		case 45:
			result.append("Ins");
			break;
		case 37:
			result.append("Left");
			break;
		case 34:
			result.append("PgDn");
			break;
		case 33:
			result.append("PgUp");
			break;

		case 9:
			result.append("Tab");
			break;
		case 39:
			result.append("Rght");
			break;
		case 38:
			result.append("Up");
			break;
		case 32:
			result.append("Space");
			break;
		default:
			// An unnamed code appends nothing, so the result is only the modifier prefix, such as
			// "Ctrl+", or an empty string.
			EventHub.logWarning(String.format(
					"in KeyboardItem.toString() unknown key code: %d",
					keyCode));
		}

		return result.toString();
	}
}
