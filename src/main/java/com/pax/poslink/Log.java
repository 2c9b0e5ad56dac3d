/*
 * Writes log lines through one static RealLog implementation shared by every Log instance, which
 * setRealLogImpl can swap and reconfigure. writeLog drops a message when logging is off, the
 * output folder isn't a directory or the level is too detailed. It then masks fields in frames
 * produced by Convert2Hex, which begin with "Send Message =" or "Receive Message =" and show
 * control characters as bracketed hex such as "[1c]". The masking rule is picked by a
 * three-character command code found in the frame. Instance fields carry that code and field
 * counts from one received chunk to the next, so a frame split across chunks can still be masked.
 * All of writeLog runs under the Log.class lock, the same lock used around configure.
 */
package com.pax.poslink;

import com.pax.poslink.util.JavaRealLogImpl;
import com.pax.poslink.util.RealLog;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class Log
{
    /**
     * Volatile so that a replacement set by setRealLogImpl is seen by threads already logging.
     */
    private static volatile RealLog logImpl = new JavaRealLogImpl();

    private String prefix = "";
    private String cachedMessage = "";
    private int fieldCount = 0;
    private int repeatCount = 0;
    private int field6Masked = 0;
    private int field7Masked = 0;
    private int field8Masked = 0;

    /**
     * The reference is swapped before the lock is taken; only configure runs under the class lock.
     */
    public static void setRealLogImpl(RealLog impl) {
        logImpl = impl;
        synchronized (Log.class) {
            logImpl.configure();
        }
    }

    public Log()
    {
        this.initLog();
    }

    public void initLog()
    {
        try {
            synchronized (Log.class) {
                logImpl.configure();
            }
        } catch (Exception e) {
            exceptionLog(e);
        }
    }
	
	/**
	 * Uses the topmost stack frame for the file and line. The "{}" prefix is empty because no
	 * instance prefix exists in a static call.
	 */
	public static void exceptionLog(Throwable e)
	{
		StackTraceElement stackTrace[] = e.getStackTrace();
		StackTraceElement trace = stackTrace[0];
		String s = "{}ERROR:[" + trace.getFileName() + "-" + trace.getLineNumber() + " ] " + e.getClass().getSimpleName() + " : " + e.getMessage();
		logImpl.error(s,e);
	}

    /**
     * The level is compared with LogSetting.LOGLEVEL ordinals. Only the ERROR and DEBUG ordinals
     * produce output; any other level that passes the checks writes nothing but still triggers
     * cleanup of expired logs.
     */
    public void writeLog(int level, String file, int line, String func, String message) {

        synchronized (Log.class) {
            String logMessage = message;
            String ct = "";

            // A null message returns before any setting is read.
            if(logMessage == null)
                return;

            if (!LogSetting.isLoggable()) return;

            File folder = new File(LogSetting.getOutputPath());

            // Returning here also skips deleteExpiredLog at the end.
            if (!folder.isDirectory()) return;

            // A call whose level ordinal is greater than the configured level's ordinal is
            // dropped.
            if(level > LogSetting.getLevel().ordinal()) return;

            ct = new String("");
            // For a sent frame, the code is the three characters just before the first "[1c]":
            // "Send Message =[02]T00[1c]..." gives "T00".
            if (logMessage.startsWith("Send Message")) {
                int pos = logMessage.indexOf("[1c]");
                if (pos >= 0) {
                    ct = logMessage.substring(pos - 3, pos);
                }
            } else if (logMessage.startsWith("Receive Message")) {
                // 17 is the length of "Receive Message =", so temp starts at the frame body.
                String temp = logMessage.substring(17, logMessage.length());
                temp = DelimitedText.extractSegment(temp, "[1c]", 0, 1);
                try {
                    if (temp.length() >= 4) {
                        // A "1" right after "[02]" makes this chunk cache its code: the first such
                        // chunk extracts it and resets repeatCount, and later ones reuse it and
                        // count up. Any other character ends the run: the cached code is used if
                        // one exists, then cleared.
                        if (temp.substring(0, 4).compareTo("[02]") == 0) {
                            if (temp.substring(4, 5).compareTo("1") == 0)
                            {
                                if (cachedMessage.length() == 0) {
                                    ct = DelimitedText.extractSegment(logMessage, "[1c]", 1, 1);
                                    cachedMessage = ct;
                                    repeatCount = 0;
                                } else {
                                    ct = cachedMessage;
                                    repeatCount++;
                                }
                            } else {
                                if (cachedMessage.length() > 0) {
                                    ct = cachedMessage;
                                    repeatCount++;
                                } else {
                                    ct = DelimitedText.extractSegment(logMessage, "[1c]", 1, 1);
                                }
                                cachedMessage = "";
                            }
                        }
                    }
                } catch (Exception e) {
                    exceptionLog(e);
                }
            }
            // For these codes, the first "[1f]" subfield of "[1c]" field 4 is masked when longer
            // than four characters, keeping its last four: "123456789" becomes "*****6789".
            if (ct.compareTo("T00") == 0 || ct.compareTo("T02") == 0
                    || ct.compareTo("T04") == 0 || ct.compareTo("T06") == 0
                    || ct.compareTo("T08") == 0) {
                String temp = DelimitedText.extractSegment(logMessage, "[1c]", 4, 1);
                String temp2;
                if (temp.length() > 0) {
                    temp2 = DelimitedText.extractSegment(temp, "[1f]", 0, 1);
                    if (temp2.length() > 0) {
                        if (temp2.length() > 4) {
                            logMessage = logMessage.replace(temp2, temp2
                                    .substring(0, temp2.length() - 4)
                                    .replaceAll(".", "*")
                                    + temp2.substring(temp2.length() - 4));
                        }
                    }
                }
            } else if (ct.compareTo("T12") == 0) {
                // If any of "[1f]" subfields 1 to 3 of field 4 is longer than four characters, the
                // whole field is starred except its last four characters.
                String temp = DelimitedText.extractSegment(logMessage, "[1c]", 4, 1);
                String temp2;
                if (temp.length() > 0) {
                    temp2 = DelimitedText.extractSegment(temp, "[1f]", 1, 1);
                    if (temp2.length() > 4) {
                        logMessage = logMessage.replace(temp, temp
                                .substring(0, temp.length() - 4)
                                .replaceAll(".", "*")
                                + temp.substring(temp.length() - 4));
                    }
                    temp2 = DelimitedText.extractSegment(temp, "[1f]", 2, 1);
                    if (temp2.length() > 4) {
                        logMessage = logMessage.replace(temp, temp
                                .substring(0, temp.length() - 4)
                                .replaceAll(".", "*")
                                + temp.substring(temp.length() - 4));
                    }
                    temp2 = DelimitedText.extractSegment(temp, "[1f]", 3, 1);
                    if (temp2.length() > 4) {
                        logMessage = logMessage.replace(temp, temp
                                .substring(0, temp.length() - 4)
                                .replaceAll(".", "*")
                                + temp.substring(temp.length() - 4));
                    }
                }
            } else if (ct.compareTo("A31") == 0 || ct.compareTo("A51") == 0) {
                // Each "[1c]" is four characters, so the length drop after removing them divided
                // by 4 counts them: three delimiters shorten the text by 12, giving f = 3.
                int f = logMessage.length()
                        - logMessage.replace("[1c]", "").length();
                f = f / 4;
                String temp;
                // The flag keeps field 6 from being masked again in a later chunk once it has been
                // handled.
                if (field6Masked == 0) {
                    // When this is the first chunk (repeatCount 0) and it reaches field 6, the
                    // part of that field before "^" is masked.
                    if (f > 6 && repeatCount == 0) {
                        temp = DelimitedText
                                .extractSegment(logMessage, "[1c]", 6, 0);
                        if (temp.length() > 4) {
                            String temp2 = new String(DelimitedText
                                    .extractSegment(temp, "^", 0, 1));
                            logMessage = logMessage.replace(temp2, temp
                                    .substring(0, temp2.length() - 4)
                                    .replaceAll(".", "*")
                                    + temp2.substring(temp2.length() - 4));
                        }
                        field6Masked = 1;
                    } else if ((fieldCount + f) >= 6 && fieldCount != 6) {
                        temp = DelimitedText.extractSegment(logMessage, "[1c]",
                                6 - fieldCount, 1);
                        if (temp.length() > 0) {
                            temp = DelimitedText.extractSegment(temp, "[03]", 0,
                                    1);
                            if (temp.length() > 0) {
                                ct = DelimitedText.extractSegment(temp, "^", 0, 0);
                                if(ct.isEmpty()) {
                                    logMessage = logMessage.replace(ct, temp.replaceAll(".", "*"));
                                } else {
                                    if (ct.length() > 4) {
                                        logMessage = logMessage.replace(ct, temp.substring(0,
                                                ct.length() - 4).replaceAll(".", "*")
                                                + ct.substring(ct.length() - 4));
                                    }
                                    field6Masked = 1;
                                }
                            }
                        }
                    }
                }

                if (field7Masked == 0) {
                    // Same scheme as field 6, but the masked part of field 7 ends at "=".
                    if (f > 7 && repeatCount == 0) {
                        temp = DelimitedText
                                .extractSegment(logMessage, "[1c]", 7, 0);
                        if (temp.length() > 4) {
                            String temp2 = DelimitedText.extractSegment(temp, "=", 0, 1);
                            logMessage = logMessage.replace(temp2, temp
                                    .substring(0, temp2.length() - 4)
                                    .replaceAll(".", "*")
                                    + temp2.substring(temp2.length() - 4));
                        }
                        field7Masked = 1;
                    } else if ((fieldCount + f) >= 7 && fieldCount != 7) {
                        temp = DelimitedText.extractSegment(logMessage, "[1c]",
                                7 - fieldCount, 1);
                        if (temp.length() > 0) {
                            temp = DelimitedText.extractSegment(temp, "[03]", 0,
                                    1);
                            if (temp.length() > 0) {
                                // A chunk that starts the message still carries the 17-character
                                // "Receive Message =" prefix, which is removed before the search.
                                if (temp.startsWith("Receive Message"))
                                    temp = temp
                                            .substring(17, temp.length());
                                ct = DelimitedText.extractSegment(temp, "=", 0, 0);
                                if(ct.isEmpty()) {
                                    logMessage = logMessage.replace(ct, temp.replaceAll(".", "*"));
                                } else {
                                    if(ct.length() > 4) {
                                        logMessage = logMessage.replace(ct, temp.substring(0,
                                                ct.length() - 4)
                                                .replaceAll(".", "*")
                                                + ct.substring(ct.length() - 4));
                                    }
                                    field7Masked = 1;
                                }
                            }
                        }
                    }
                }

                if (field8Masked == 0) {
                    // Field 8 follows the same steps as field 7, cutting at "=".
                    if (f > 8 && repeatCount == 0) {
                        temp = DelimitedText
                                .extractSegment(logMessage, "[1c]", 8, 0);
                        if (temp.length() > 4) {
                            String temp2 = DelimitedText.extractSegment(temp, "=", 0, 1);
                            logMessage = logMessage.replace(temp2, temp
                                    .substring(0, temp2.length() - 4)
                                    .replaceAll(".", "*")
                                    + temp2.substring(temp2.length() - 4));
                        }
                        field8Masked = 1;
                    } else if ((fieldCount + f) >= 8 && fieldCount != 8) {
                        temp = DelimitedText.extractSegment(logMessage, "[1c]",
                                8 - fieldCount, 1);
                        if (temp.length() > 0) {
                            temp = DelimitedText.extractSegment(temp, "[03]", 0,
                                    1);
                            if (temp.length() > 0) {
                                if (temp
                                        .startsWith("Receive Message"))
                                    temp = temp
                                            .substring(17, temp.length());
                                ct = DelimitedText.extractSegment(temp, "=", 0, 0);
                                if(ct.isEmpty()) {
                                    logMessage = logMessage.replace(ct, temp.replaceAll(".", "*"));
                                } else {
                                    if(ct.length() > 4) {
                                        logMessage = logMessage.replace(ct, temp.substring(0,
                                                ct.length() - 4)
                                                .replaceAll(".", "*")
                                                + ct.substring(ct.length() - 4));
                                    }
                                    field8Masked = 1;
                                }
                            }
                        }
                    }
                }

                // Field 9 is masked whole, keeping its last four characters; there is no flag for
                // it.
                if (f > 9 && repeatCount == 0) {
                    temp = DelimitedText.extractSegment(logMessage, "[1c]", 9, 1);
                    if (temp.length() > 4) {
                        logMessage = logMessage.replace(temp, temp.substring(0,
                                temp.length() - 4).replaceAll(".", "*")
                                + temp.substring(temp.length() - 4));
                    }
                } else if ((fieldCount + f) >= 9) {
                    temp = DelimitedText.extractSegment(logMessage, "[1c]",
                            9 - fieldCount, 1);
                    if (!temp.isEmpty()) {
                        temp = DelimitedText.extractSegment(temp, "[03]", 0, 1);
                        if (!temp.isEmpty()) {
                            if (temp.startsWith("Receive Message")) {
                                temp = temp.substring(17,
                                        temp.length());
                            }
                            if (temp.length() > 4) {
                                logMessage = logMessage.replace(temp, temp
                                        .substring(0, temp.length() - 4)
                                        .replaceAll(".", "*")
                                        + temp.substring(temp.length() - 4));
                            }
                        }
                    }
                }

                // Adds this chunk's field count less one, so that the next chunk's field positions
                // can be offset by it.
                fieldCount += f - 1;
            } else if (ct.compareTo("P02") == 0) {
                // For P02, field 3 of the text before the first "[03]" becomes "***".
                String temp = DelimitedText.extractSegment(logMessage, "[03]", 0,
                        1);
                String temp2 = DelimitedText.extractSegment(temp, "[1c]", 3, 1);
                logMessage = logMessage.replace(temp2, "***");
            } else if (ct.equals("P05")) {
                // For P05, the search covers only the text from "P05" up to the first "[03]" after
                // it; field 4 of that text becomes "***" when longer than four characters.
                int i = logMessage.indexOf("P05");
                int j = logMessage.substring(i).indexOf("[03]");
                String temp = logMessage.substring(0, i + j);
                temp = temp.substring(temp.indexOf("P05"));

                String temp2 = DelimitedText.extractSegment(temp, "[1c]", 4, 1);

                if (temp2.length() > 4) {
                    logMessage = logMessage.replace(temp2, "***");
                }
            }

            if (level == LogSetting.LOGLEVEL.ERROR.ordinal()) {
                // Example line: "{}ERROR:[Foo.java-12 ] run [ 7 ] {...} :msg", where the braces
                // after the thread id hold PosLink.getCurrentCom().
                String txt = "{" + prefix + "}ERROR:[" + file + "-" + line + " ] " + func
                        + " [ " + Thread.currentThread().getId() + " ] {" + PosLink.getCurrentCom() + "} :" + logMessage;
                logImpl.error(txt);
            }

            if (level == LogSetting.LOGLEVEL.DEBUG.ordinal()) {
                String txt = "{" + prefix + "}DEBUG:[" + file + "-" + line + " ] " + func + " [ "
                        + Thread.currentThread().getId() + " ] {" + PosLink.getCurrentCom() + "} :" + logMessage;
                // DEBUG lines go to the implementation's info method.
                logImpl.info(txt);
            }

            // Runs on every call that got past the setting checks, whatever its level.
            logImpl.deleteExpiredLog();
        }
    }

    /**
     * Characters from 0x20 to 0x7f are copied as they are. Any other character becomes its low
     * byte as two lowercase hex digits in brackets, so 0x1c gives "[1c]" and 0x1234 gives "[34]".
     * dir 0 labels the text as sent and any other value as received. The result is "" when logging
     * is off.
     */
    public static String Convert2Hex(String s, int dir) {

        StringBuilder sb = new StringBuilder();

        if (!LogSetting.isLoggable()) return "";

        for (int i = 0; i < s.length(); i++) {
            char x = s.charAt(i);
            if (x >= ((char) 0x20) && x <= ((char) 0x7f))
                sb.append(s.charAt(i));
            else {
                sb.append("[");
                sb.append(Integer.toHexString((s.charAt(i) >> 4) & 15));
                sb.append(Integer.toHexString(s.charAt(i) & 15));
                sb.append("]");
            }
        }
        if (dir == 0) {
            return "Send Message =" + sb.toString();
        }
        return "Receive Message =" + sb.toString();
    }

    public static String convert2Hex(byte[] src, int offset, int length, int dir) {
        try {
            // ISO-8859-1 maps each byte to one char from 0 to 255, so every byte shows up as
            // exactly one character or one bracketed hex pair.
            return Convert2Hex(new String(src, offset, length, "iso-8859-1"), dir);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String _FILE_() {
        // Frame 0 is this method itself, so frame 1 is the caller whose location is wanted.
        StackTraceElement[] tr = new Throwable().getStackTrace();
        return tr[1].getFileName();
    }

    public static int _LINE_() {
        StackTraceElement[] tr = new Throwable().getStackTrace();
        return tr[1].getLineNumber();
    }

    public static String _FUNC_() {
        StackTraceElement[] tr = new Throwable().getStackTrace();
        return tr[1].getMethodName();
    }
}
