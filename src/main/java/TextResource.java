/*
 * Builds one text record by reading, in fixed order, nine length-prefixed string fields and two
 * flag bytes from a resource stream: key, label, the flags, then index, limit, title, subtitle,
 * note, order and extra. Each field's bytes turn into chars two at a time. Title and subtitle are
 * split on '\n' by wrapText, and one line is chosen for the device model through modelIndex.
 * Numeric fields are parsed only when non-empty.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class TextResource {

    public String title;

    public String subtitle;

    public String label;

    public String key;

    /**
     * Parsed from a decimal field; stays 0 when the field is empty, as do limit and order.
     */
    public int index;

    public int limit;

    public String note;

    public String extra;

    public int order;

    public boolean singleLine;

    public boolean wrapped;

    private String subtitleRaw;

    private String titleRaw;

    /**
     * Fields carry no tags, so one wrong length prefix shifts every field read after it.
     */
    public TextResource(String path, String model) {
        try {
            // The resource is looked up through the String class object, not this class.
            InputStream inputstream = path.getClass().getResourceAsStream(path);
            DataInputStream datainputstream = new DataInputStream(inputstream);
            // Big-endian 16-bit byte count: bytes 1 and 4 give 260 bytes, or 130 chars. The count
            // must be even, since each char uses a pair.
            int size = (datainputstream.readUnsignedByte() << 8) + datainputstream.readUnsignedByte();
            byte bytes[] = null;
            bytes = new byte[size];
            datainputstream.readFully(bytes);
            StringBuffer stringbuffer = new StringBuffer();
            for (int i = 0; i < size; i += 2) {
                // Char = ((first byte - 7) << 8) + ((second byte + 9) & 0xff), with the first byte
                // taken as signed: bytes 7 and 56 give 0 + 65 = 65. The char cast keeps only the
                // low 16 bits.
                stringbuffer.append((char) ((bytes[i] - 7 << 8) + (bytes[i + 1] + 9 & 0xff)));
            }
            key = new String(stringbuffer);
            size = (datainputstream.readUnsignedByte() << 8) + datainputstream.readUnsignedByte();
            bytes = new byte[size];
            datainputstream.readFully(bytes);
            stringbuffer = new StringBuffer();
            for (int i = 0; i < size; i += 2) {
                stringbuffer.append((char) ((bytes[i] - 7 << 8) + (bytes[i + 1] + 9 & 0xff)));
            }
            label = new String(stringbuffer);
            // Each flag is one byte, true only when it is exactly 1.
            singleLine = datainputstream.readUnsignedByte() == 1;
            wrapped = datainputstream.readUnsignedByte() == 1;
            size = (datainputstream.readUnsignedByte() << 8) + datainputstream.readUnsignedByte();
            bytes = new byte[size];
            datainputstream.readFully(bytes);
            stringbuffer = new StringBuffer();
            for (int i = 0; i < size; i += 2) {
                stringbuffer.append((char) ((bytes[i] - 7 << 8) + (bytes[i + 1] + 9 & 0xff)));
            }
            String s;
            // Non-digit text throws NumberFormatException, which the IOException handler does not
            // catch.
            if (!(s = new String(stringbuffer)).equals("")) {
                index = Integer.parseInt(s);
            }
            size = (datainputstream.readUnsignedByte() << 8) + datainputstream.readUnsignedByte();
            bytes = new byte[size];
            datainputstream.readFully(bytes);
            stringbuffer = new StringBuffer();
            for (int i = 0; i < size; i += 2) {
                stringbuffer.append((char) ((bytes[i] - 7 << 8) + (bytes[i + 1] + 9 & 0xff)));
            }
            if (!(s = new String(stringbuffer)).equals("")) {
                limit = Integer.parseInt(s);
            }
            size = (datainputstream.readUnsignedByte() << 8) + datainputstream.readUnsignedByte();
            bytes = new byte[size];
            datainputstream.readFully(bytes);
            stringbuffer = new StringBuffer();
            for (int i = 0; i < size; i += 2) {
                stringbuffer.append((char) ((bytes[i] - 7 << 8) + (bytes[i + 1] + 9 & 0xff)));
            }
            titleRaw = new String(stringbuffer);
            // An empty raw title leaves title null.
            if (!titleRaw.equals("") && titleRaw != null) {
                String as[];
                // wrapText splits at each '\n' and at 1000 px. With three lines and model index 1
                // the second line is used, while an index of 3 or more, or a single line, falls
                // back to the first. Unknown models map to 0 and also take the first.
                if ((as = wrapText(titleRaw, 1000, Font.getFont(64, 0, 8), '\n')).length > 1 && modelIndex(model) < as.length) {
                    String s1 = model;
                    title = wrapText(titleRaw, 1000, Font.getFont(64, 0, 8), '\n')[modelIndex(s1)];
                } else {
                    title = as[0];
                }
            }
            size = (datainputstream.readUnsignedByte() << 8) + datainputstream.readUnsignedByte();
            bytes = new byte[size];
            datainputstream.readFully(bytes);
            stringbuffer = new StringBuffer();
            for (int i = 0; i < size; i += 2) {
                stringbuffer.append((char) ((bytes[i] - 7 << 8) + (bytes[i + 1] + 9 & 0xff)));
            }
            subtitleRaw = new String(stringbuffer);
            // Same line choice as the title; an empty raw subtitle leaves subtitle null.
            if (!subtitleRaw.equals("") && subtitleRaw != null) {
                String as[];
                if ((as = wrapText(subtitleRaw, 1000, Font.getFont(64, 0, 8), '\n')).length > 1 && modelIndex(model) < as.length) {
                    String s1 = model;
                    subtitle = wrapText(subtitleRaw, 1000, Font.getFont(64, 0, 8), '\n')[modelIndex(s1)];
                } else {
                    subtitle = as[0];
                }
            }
            size = (datainputstream.readUnsignedByte() << 8) + datainputstream.readUnsignedByte();
            bytes = new byte[size];
            datainputstream.readFully(bytes);
            stringbuffer = new StringBuffer();
            for (int i = 0; i < size; i += 2) {
                stringbuffer.append((char) ((bytes[i] - 7 << 8) + (bytes[i + 1] + 9 & 0xff)));
            }
            note = new String(stringbuffer);
            size = (datainputstream.readUnsignedByte() << 8) + datainputstream.readUnsignedByte();
            bytes = new byte[size];
            datainputstream.readFully(bytes);
            stringbuffer = new StringBuffer();
            for (int i = 0; i < size; i += 2) {
                stringbuffer.append((char) ((bytes[i] - 7 << 8) + (bytes[i + 1] + 9 & 0xff)));
            }
            if (!(s = new String(stringbuffer)).equals("")) {
                order = Integer.parseInt(s);
            }
            size = (datainputstream.readUnsignedByte() << 8) + datainputstream.readUnsignedByte();
            bytes = new byte[size];
            datainputstream.readFully(bytes);
            stringbuffer = new StringBuffer();
            for (int i = 0; i < size; i += 2) {
                stringbuffer.append((char) ((bytes[i] - 7 << 8) + (bytes[i + 1] + 9 & 0xff)));
            }
            extra = new String(stringbuffer);
            return;
        } catch (IOException ioexception) {
            // The constructor just stops: fields read before the failure keep their values, and
            // the rest keep Java defaults.
            return;
        }

    }

    /**
     * Maps a device model name to its index; unknown models give 0.
     */
    private static int modelIndex(String str) {
        // Compares the lowercased name with a fixed list, returning 0 to 49; four indices accept
        // two spellings. An unknown name returns 0, the same as the first entry, so the two cannot
        // be told apart. A null name throws NullPointerException.
        String s;
        if ((s = str.toLowerCase()).equals("n7210")) {
            return 0;
        }
        if (s.equals("n7260")) {
            return 1;
        }
        if (s.equals("n6101")) {
            return 2;
        }
        if (s.equals("n7610")) {
            return 3;
        }
        if (s.equals("qd")) {
            return 4;
        }
        if (s.equals("n7370")) {
            return 5;
        }
        if (s.equals("n73")) {
            return 6;
        }
        if (s.equals("n6230i") || s.equals("n6230")) {
            return 7;
        }
        if (s.equals("n5500")) {
            return 8;
        }
        if (s.equals("n3650")) {
            return 9;
        }
        if (s.equals("e62")) {
            return 10;
        }
        if (s.equals("5800xm")) {
            return 11;
        }
        if (s.equals("c650")) {
            return 12;
        }
        if (s.equals("l6")) {
            return 13;
        }
        if (s.equals("v600")) {
            return 14;
        }
        if (s.equals("e398")) {
            return 15;
        }
        if (s.equals("k1")) {
            return 16;
        }
        if (s.equals("l7")) {
            return 17;
        }
        if (s.equals("e680")) {
            return 18;
        }
        if (s.equals("e6")) {
            return 19;
        }
        if (s.equals("e2")) {
            return 20;
        }
        if (s.equals("v8")) {
            return 21;
        }
        if (s.equals("k300")) {
            return 22;
        }
        if (s.equals("k506")) {
            return 23;
        }
        if (s.equals("k700c") || s.equals("k700")) {
            return 24;
        }
        if (s.equals("s700")) {
            return 25;
        }
        if (s.equals("k790") || s.equals("k790c")) {
            return 26;
        }
        if (s.equals("w958") || s.equals("w958c")) {
            return 27;
        }
        if (s.equals("x108")) {
            return 28;
        }
        if (s.equals("e108")) {
            return 29;
        }
        if (s.equals("e258")) {
            return 30;
        }
        if (s.equals("d508")) {
            return 31;
        }
        if (s.equals("d608")) {
            return 32;
        }
        if (s.equals("p318")) {
            return 33;
        }
        if (s.equals("w629")) {
            return 34;
        }
        if (s.equals("x800")) {
            return 35;
        }
        if (s.equals("mx6")) {
            return 36;
        }
        if (s.equals("s1")) {
            return 37;
        }
        if (s.equals("kg90n")) {
            return 38;
        }
        if (s.equals("kg70")) {
            return 39;
        }
        if (s.equals("kg90")) {
            return 40;
        }
        if (s.equals("kg77")) {
            return 41;
        }
        if (s.equals("p908")) {
            return 42;
        }
        if (s.equals("a760")) {
            return 43;
        }
        if (s.equals("a668")) {
            return 44;
        }
        if (s.equals("v878")) {
            return 45;
        }
        if (s.equals("v800")) {
            return 46;
        }
        if (s.equals("s9")) {
            return 47;
        }
        if (s.equals("el71")) {
            return 48;
        }
        if (s.equals("e767")) {
            return 49;
        }
        return 0;
    }

    /**
     * Wraps text into lines based on width and font metrics.
     */
    private static String[] wrapText(String text, int width, Font font, char separator) {
        // A separator ends the current line and is dropped, and a line also ends just before the
        // character that would push its width past width. "a\n\nb" gives "a", "", "b". A trailing
        // separator adds no empty line, and empty text gives an empty array.
        int i = 0;
        Vector vector = new Vector();
        int j = text.length();
        while (i < j) {
            // A separator at the start of a line yields an empty line, so runs of separators give
            // blank lines.
            if (text.charAt(i) == separator) {
                vector.addElement("");
                i++;
                continue;
            }
            boolean flag = false;
            // k starts at 1, so the first character of a line is kept even if it alone is wider
            // than width.
            for (int k = 1; i + k < j; k++) {
                if (text.charAt(i + k) == separator) {
                    vector.addElement(text.substring(i, i + k));
                    i += k + 1;
                    flag = true;
                    break;
                }
                // Measures the k+1 characters from i. On overflow only the first k are emitted,
                // and the next line starts at the overflowing one.
                if (font.charsWidth(text.toCharArray(), i, k + 1) > width) {
                    vector.addElement(text.substring(i, i + k));
                    i += k;
                    flag = true;
                    break;
                }
            }

            // Reached only when the scan hit the end, so the rest is the last line.
            if (!flag) {
                vector.addElement(text.substring(i));
                break;
            }
        }
        String as[] = new String[vector.size()];
        for (int l = 0; l < as.length; l++) {
            as[l] = (String) vector.elementAt(l);
        }

        return as;
    }
}
