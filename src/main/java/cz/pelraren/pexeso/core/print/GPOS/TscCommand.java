/*
 * Collects TSPL text commands, in order, into one growing byte vector. Each public add method
 * formats one command line, and the private add encodes it with CR LF in GB2312 and appends the
 * bytes. getCommand hands out this same vector, not a copy, so later adds still change what the
 * caller holds. The printer reads the commands in the order they were added, so setup commands
 * such as SIZE, GAP and DIRECTION come before CLS, the TEXT lines and the final PRINT.
 */
package cz.pelraren.pexeso.core.print.GPOS;

import java.nio.charset.Charset;
import java.util.Vector;

/**
 * Builds TSPL label-printer commands (one text command per line, ending in CR LF) into a byte
 * buffer for the label printer service.
 */
public class TscCommand {

    public enum DIRECTION {
        FORWARD(0),
        BACKWARD(1);

        final int value;

        DIRECTION(int value) {
            this.value = value;
        }
    }

    public enum MIRROR {
        NORMAL(0),
        MIRROR(1);

        final int value;

        MIRROR(int value) {
            this.value = value;
        }
    }

    public enum FONTTYPE {
        FONT_1("1"),
        SIMPLIFIED_CHINESE("TSS24.BF2");

        final String value;

        FONTTYPE(String value) {
            this.value = value;
        }
    }

    public enum ROTATION {
        ROTATION_0(0),
        ROTATION_90(90),
        ROTATION_180(180),
        ROTATION_270(270);

        final int value;

        ROTATION(int value) {
            this.value = value;
        }
    }

    public enum FONTMUL {
        MUL_1(1),
        MUL_2(2);

        final int value;

        FONTMUL(int value) {
            this.value = value;
        }
    }

    private final Vector<Byte> command = new Vector<>();

    private void add(String text) {
        // GB2312 encodes ASCII unchanged and also covers the Chinese characters used by the
        // TSS24.BF2 font. Characters it cannot map are replaced during encoding, and the bytes are
        // appended one at a time.
        for (byte b : (text + "\r\n").getBytes(Charset.forName("GB2312"))) {
            command.add(b);
        }
    }

    public void addGap(int gap) {
        add("GAP " + gap + " mm,0 mm");
    }

    public void addSize(int width, int height) {
        add("SIZE " + width + " mm," + height + " mm");
    }

    public void addDirection(DIRECTION direction, MIRROR mirror) {
        add("DIRECTION " + direction.value + "," + mirror.value);
    }

    public void addReference(int x, int y) {
        add("REFERENCE " + x + "," + y);
    }

    public void addCls() {
        add("CLS");
    }

    public void addText(int x, int y, FONTTYPE font, ROTATION rotation, FONTMUL xScale, FONTMUL yScale, String text) {
        // Example: addText(10, 20, FONT_1, ROTATION_0, MUL_1, MUL_1, "Hi") adds the line TEXT
        // 10,20,"1",0,1,1,"Hi".
        add("TEXT " + x + "," + y + ",\"" + font.value + "\"," + rotation.value + "," + xScale.value + "," + yScale.value + ",\"" + text + "\"");
    }

    public void addCutter(EscCommand.ENABLE enable) {
        add("SET CUTTER " + (enable == EscCommand.ENABLE.ON ? "1" : "OFF"));
    }

    public void addPrint(int sets, int copies) {
        add("PRINT " + sets + "," + copies);
    }

    public Vector<Byte> getCommand() {
        return command;
    }
}
