package com.pax.poslink;

class DelimitedText {
    /**
     * Extracts the segment at the given index from a text whose segments are separated by a delimiter.<br>
     * For example: extractSegment("ABC|DEF|GHI", "|", 1, 0) returns DEF, extractSegment("ABC|DEF|GHI", "|", 2, 1)
     * returns GHI and extractSegment("ABC|DEF|GHI", "|", 3, 1) returns an empty string.
     *
     * @param text      String from which the segment is extracted.
     * @param delimiter Delimiter between the segments.
     * @param pos       Zero-based index of the segment to extract.
     * @param isLast    Set to one if the segment may be the last one, not followed by a delimiter; set to zero if
     *                  the segment must be followed by a delimiter.
     * @return Extracted String, an empty string if it is not found.
     */
    public static String extractSegment(String text, String delimiter, int pos,
                                        int isLast) {
        int count = 0;
        int delimiterLength;
        int posFoundAt;

        delimiterLength = delimiter.length();

        while ((posFoundAt = text.indexOf(delimiter)) != -1) {
            if (count == pos) {
                return text.substring(0, posFoundAt);
            } else {
                text = text.substring(posFoundAt + delimiterLength);
                count++;
            }
        }

        if (isLast == 1) {
            if (pos == count || pos == 0) {
                return text;
            }
        }

        return "";
    }
}
