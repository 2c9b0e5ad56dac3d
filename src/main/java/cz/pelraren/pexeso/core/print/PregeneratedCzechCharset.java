/*
 * Converts text to single-byte printer codes one character at a time. Czech letters and plain
 * Latin letters in both cases go through a switch to fixed one-byte arrays held in public fields
 * of a lazily created shared instance; any other character falls back to Java's Cp1250 encoder.
 * convertString collects the per-character arrays as boxed bytes and unboxes them with
 * toByteArray. Because getBytesForLetter returns the field arrays themselves rather than copies,
 * changing an element of a field changes every later conversion.
 */
package cz.pelraren.pexeso.core.print;

import com.google.common.primitives.Bytes;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class PregeneratedCzechCharset {
    /**
     * Created by the first getInstance call and returned by every later one.
     */
    private static PregeneratedCzechCharset _instance = null;
    /**
     * Lowercase table. Plain ASCII letters keep their usual codes (a is 97), while accented
     * letters use bytes above 127, written as negative literals because Java bytes are signed; -31
     * is 0xE1, that is 225 unsigned.
     */
    public byte[] letter_a = {97};
    public byte[] letter_a_long = {-31};
    public byte[] letter_b = {98};
    public byte[] letter_c = {99};
    public byte[] letter_c_accent = {-24};
    public byte[] letter_d = {100};
    public byte[] letter_d_accent = {-17};
    public byte[] letter_e = {101};
    public byte[] letter_e_long = {-23};
    public byte[] letter_e_accent = {-20};
    public byte[] letter_f = {102};
    public byte[] letter_g = {103};
    public byte[] letter_h = {104};
    public byte[] letter_i = {105};
    public byte[] letter_i_long = {-19};
    public byte[] letter_j = {106};
    public byte[] letter_k = {107};
    public byte[] letter_l = {108};
    public byte[] letter_m = {109};
    public byte[] letter_n = {110};
    public byte[] letter_n_accent = {-14};
    public byte[] letter_o = {111};
    public byte[] letter_o_long = {-13};
    public byte[] letter_p = {112};
    public byte[] letter_q = {113};
    public byte[] letter_r = {114};
    public byte[] letter_r_accent = {-8};
    public byte[] letter_s = {115};
    public byte[] letter_s_accent = {-102};
    public byte[] letter_t = {116};
    public byte[] letter_t_accent = {-99};
    public byte[] letter_u = {117};
    public byte[] letter_u_long = {-6};
    public byte[] letter_u_accent = {-7};
    public byte[] letter_v = {118};
    public byte[] letter_w = {119};
    public byte[] letter_x = {120};
    public byte[] letter_y = {121};
    public byte[] letter_y_accent = {-3};
    public byte[] letter_z = {122};
    public byte[] letter_z_accent = {-98};

    /**
     * Uppercase table, with names ending in 2 (the Z with caron is letter_z2_accent). Plain
     * capitals keep their ASCII codes, such as 65 for A, and accented capitals again use signed
     * values; for example -63 is 193 unsigned.
     */
    public byte[] letter_a2 = {65};
    public byte[] letter_a_long2 = {-63};
    public byte[] letter_b2 = {66};
    public byte[] letter_c2 = {67};
    public byte[] letter_c_accent2 = {-56};
    public byte[] letter_d2 = {68};
    public byte[] letter_d_accent2 = {-49};
    public byte[] letter_e2 = {69};
    public byte[] letter_e_long2 = {-55};
    public byte[] letter_e_accent2 = {-52};
    public byte[] letter_f2 = {70};
    public byte[] letter_g2 = {71};
    public byte[] letter_h2 = {72};
    public byte[] letter_i2 = {73};
    public byte[] letter_i_long2 = {-51};
    public byte[] letter_j2 = {74};
    public byte[] letter_k2 = {75};
    public byte[] letter_l2 = {76};
    public byte[] letter_m2 = {77};
    public byte[] letter_n2 = {78};
    public byte[] letter_n_accent2 = {-46};
    public byte[] letter_o2 = {79};
    public byte[] letter_o_long2 = {-45};
    public byte[] letter_p2 = {80};
    public byte[] letter_q2 = {81};
    public byte[] letter_r2 = {82};
    public byte[] letter_r_accent2 = {-40};
    public byte[] letter_s2 = {83};
    public byte[] letter_s_accent2 = {-118};
    public byte[] letter_t2 = {84};
    public byte[] letter_t_accent2 = {-115};
    public byte[] letter_u2 = {85};
    public byte[] letter_u_long2 = {-38};
    public byte[] letter_u_accent2 = {-39};
    public byte[] letter_v2 = {86};
    public byte[] letter_w2 = {87};
    public byte[] letter_x2 = {88};
    public byte[] letter_y2 = {89};
    public byte[] letter_y_accent2 = {-35};
    public byte[] letter_z2 = {90};
    public byte[] letter_z2_accent = {-114};

    public byte[] letter_space = {32};
    /**
     * Converts string to bytes, letter by letter, using Cp1250 (WIN-1250) codes.
     */
    public byte[] convertString(String str) {

        // A list is used so the output length need not be known in advance; an empty array from
        // the fallback's exception path adds nothing to it.
        ArrayList<Byte> bytes = new ArrayList<Byte>();

        for (int i = 0; i < str.length();i++) {

            // Each UTF-16 char is looked up on its own, so a character outside the Basic
            // Multilingual Plane arrives as two separate surrogate strings.
            byte[] letterBytes = getBytesForLetter(String.valueOf(str.charAt(i)));
            bytes.addAll(Bytes.asList(letterBytes));
        }

        // For "Žába" the list holds -114, -31, 98 and 97, taken from letter_z2_accent,
        // letter_a_long, letter_b and letter_a.
        byte[] ret = toByteArray(bytes);
        return ret;
    }

    public static PregeneratedCzechCharset getInstance() {

        // The null check means only the first call constructs; later calls share that instance and
        // its field arrays.
        if (_instance == null) {
            _instance = new PregeneratedCzechCharset();
        }

        return _instance;
    }

    /**
     * Converts List of Byte to primitive byte[]
     */
    public static byte[] toByteArray(List<Byte> list){
        // Each element is unboxed on assignment, so a null entry throws NullPointerException; an
        // empty list yields an empty array.
        int size = list.size();
        byte[] b = new byte[size];
        for(int i = 0; i< size; i++)
            b[i] = list.get(i);
        return b;
    }

    public byte[] getBytesForLetter(String letter) {

        // Matching uses String.equals on the whole argument, so only one-character strings can hit
        // a case. Anything longer or unmatched, including digits, punctuation and spaces, goes to
        // the default branch; "5", for example, becomes {53}.
        switch (letter) {

            // The lowercase cases come first and return the unsuffixed fields; the cases from "A"
            // onward return the fields ending in 2.
            case "a":
                return letter_a;
            case "á":
                return letter_a_long;
            case "b":
                return letter_b;
            case "c":
                return letter_c;
            case "č":
                return letter_c_accent;
            case "d":
                return letter_d;
            case "ď":
                return letter_d_accent;
            case "e":
                return letter_e;
            case "é":
                return letter_e_long;
            case "ě":
                return letter_e_accent;
            case "f":
                return letter_f;
            case "g":
                return letter_g;
            case "h":
                return letter_h;
            case "i":
                return letter_i;
            case "í":
                return letter_i_long;
            case "j":
                return letter_j;
            case "k":
                return letter_k;
            case "l":
                return letter_l;
            case "m":
                return letter_m;
            case "n":
                return letter_n;
            case "ň":
                return letter_n_accent;
            case "o":
                return letter_o;
            case "ó":
                return letter_o_long;
            case "p":
                return letter_p;
            case "q":
                return letter_q;
            case "r":
                return letter_r;
            case "ř":
                return letter_r_accent;
            case "s":
                return letter_s;
            case "š":
                return letter_s_accent;
            case "t":
                return letter_t;
            case "ť":
                return letter_t_accent;
            case "u":
                return letter_u;
            case "ú":
                return letter_u_long;
            case "ů":
                return letter_u_accent;
            case "v":
                return letter_v;
            case "w":
                return letter_w;
            case "x":
                return letter_x;
            case "y":
                return letter_y;
            case "ý":
                return letter_y_accent;
            case "z":
                return letter_z;
            case "ž":
                return letter_z_accent;
            case "A":
                return letter_a2;
            case "Á":
                return letter_a_long2;
            case "B":
                return letter_b2;
            case "C":
                return letter_c2;
            case "Č":
                return letter_c_accent2;
            case "D":
                return letter_d2;
            case "Ď":
                return letter_d_accent2;
            case "E":
                return letter_e2;
            case "É":
                return letter_e_long2;
            case "Ě":
                return letter_e_accent2;
            case "F":
                return letter_f2;
            case "G":
                return letter_g2;
            case "H":
                return letter_h2;
            case "I":
                return letter_i2;
            case "Í":
                return letter_i_long2;
            case "J":
                return letter_j2;
            case "K":
                return letter_k2;
            case "L":
                return letter_l2;
            case "M":
                return letter_m2;
            case "N":
                return letter_n2;
            case "Ň":
                return letter_n_accent2;
            case "O":
                return letter_o2;
            case "Ó":
                return letter_o_long2;
            case "P":
                return letter_p2;
            case "Q":
                return letter_q2;
            case "R":
                return letter_r2;
            case "Ř":
                return letter_r_accent2;
            case "S":
                return letter_s2;
            case "Š":
                return letter_s_accent2;
            case "T":
                return letter_t2;
            case "Ť":
                return letter_t_accent2;
            case "U":
                return letter_u2;
            case "Ú":
                return letter_u_long2;
            case "Ů":
                return letter_u_accent2;
            case "V":
                return letter_v2;
            case "W":
                return letter_w2;
            case "X":
                return letter_x2;
            case "Y":
                return letter_y2;
            case "Ý":
                return letter_y_accent2;
            case "Z":
                return letter_z2;
            case "Ž":
                return letter_z2_accent;
            default:

                try {

                    // Cp1250 is a single-byte charset, so a one-character string normally encodes
                    // to exactly one byte.
                    return letter.getBytes("Cp1250");
                }
                catch (UnsupportedEncodingException e) {

                    // If the runtime lacks Cp1250, the character contributes no bytes, and the
                    // printed stack trace is the only record of it.
                    e.printStackTrace();
                    return new byte[]{};
                }
        }
    }
}
