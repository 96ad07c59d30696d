/*
 * Turns subtitle time stamps into millisecond start and end times on a LyricLoader.LyricLine. Each
 * method pulls digit groups out of the text with a \d+ matcher and weights them as hours, minutes,
 * seconds and a fraction, where a two-digit fraction counts as centiseconds. A number that fails
 * to parse returns false, but input with too few digit groups throws from the list lookups.
 */
package com.example.ffmpeg_test.Util;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DialogueParser {

    /**
     * Dialogue: 0,0:00:10.58,0:00:14.94,Default,,0,0,0,,{\move(320,...)}歌词
     */
    public static boolean parseDialogueLine(final String text, final LyricLoader.LyricLine line) {
        int sep = 0;
        // The limit of 10 keeps every comma after the ninth inside parts[9], so event text that
        // contains commas stays whole.
        final String[] parts = text.split(",", 10);
        if (parts.length < 10) return false;
        String startTime = parts[1].trim();
        String endTime = parts[2].trim();
        String eventText = parts[9].trim();
        Matcher matcher = Pattern.compile("\\d+").matcher(startTime);
        ArrayList<Integer> list1 = new ArrayList<>();
        ArrayList<String> list2 = new ArrayList<>();

        // Collects at most four groups: hours, minutes, seconds and fraction.
        do {
            if (!matcher.find()) break;

            try {
                String part = matcher.group();
                list1.add(Integer.parseInt(part));
                list2.add(part);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                return false;
            }
            ++sep;
        } while (sep < 4);

        // Example: 0:00:10.58 gives the groups 0, 00, 10 and 58. 58 has two digits, so it becomes
        // 580, and adding 10 * 1000 gives 10580.
        line.startTime = (list2.get(3).length() == 2 ? (list1.get(3) * 10) : list1.get(3)) + list1.get(2) * 1000 + list1.get(1) * 60 * 1000 + list1.get(0) * 60 * 60 * 1000;
        matcher = Pattern.compile("\\d+").matcher(endTime);
        list1 = new ArrayList<>();
        list2 = new ArrayList<>();
        sep = 0;

        do {
            if (!matcher.find()) break;

            try {
                String part2 = matcher.group();
                list1.add(Integer.parseInt(part2));
                list2.add(part2);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                return false;
            }
            ++sep;
        } while (sep < 4);

        line.endTime = (list2.get(3).length() == 2 ? (list1.get(3) * 10) : list1.get(3)) + list1.get(2) * 1000 + list1.get(1) * 60 * 1000 + list1.get(0) * 60 * 60 * 1000;
        // Removes each {...} override block separately (the match is non-greedy), turns the \N and
        // \n escapes into line breaks, and turns \h into a space. The javadoc sample ends up as
        // just the lyric text.
        line.text = eventText.replaceAll("\\{[\\s\\S]*?\\}", "").replace("\\N", "\n").replace("\\n", "\n").replace("\\h", " ").trim();
        return true;
    }

    /**
     * 05:00.50-> parse.start
     */
    public static boolean parseShortTimestamp(final String text, final LyricLoader.LyricLine line) {
        // Expects mm:ss.cc (centiseconds) or mm:ss.xxx (milliseconds). Example: 05:00.50 → 50 *
        // 10 + 0 + 5 * 60000 = 300500. endTime is left untouched.
        ArrayList<Integer> times = new ArrayList<>();
        Matcher matcher = Pattern.compile("\\d+").matcher(text);
        int sep = 0;

        do {
            if (!matcher.find()) break;

            try {
                times.add(Integer.parseInt(matcher.group()));
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                return false;
            }
            ++sep;
        } while (sep < 3);

        // The loop stops after three finds without calling find again, so matcher.group() still
        // returns the third group, and its length picks the scale. With fewer than three groups,
        // the lookups throw.
        line.startTime = times.get(2) * (matcher.group().length() == 3 ? 1 : 10) + times.get(1) * 1000 + times.get(0) * 60 * 1000;
        return true;
    }

    /**
     * 0:00:13.93,0:00:20.05
     */
    public static boolean parseTimestampPair(final String raw, final LyricLoader.LyricLine line){
        // Reads up to eight groups: four for the start time and four for the end time.
        ArrayList<Integer> times = new ArrayList<>();
        ArrayList<Integer> digits = new ArrayList<>();
        Matcher matcher = Pattern.compile("\\d+").matcher(raw);
        int sep = 0;

        do {
            if (!matcher.find()) break;

            try {
                times.add(Integer.parseInt(matcher.group()));
                digits.add(matcher.group().length());
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                return false;
            }
            ++sep;
        } while (sep < 8);

        // A two-digit fraction is in centiseconds (×10), otherwise in milliseconds. Example:
        // 0:00:13.93 → 930 + 13 * 1000 = 13930.
        line.startTime = times.get(3) * (digits.get(3) == 2 ? 10 : 1) + times.get(2) * 1000 + times.get(1) * 60 * 1000 + times.get(0) * 60 * 60 * 1000;
        // Example: 0:00:20.05 has the two-digit fraction 05, so 50 + 20 * 1000 = 20050.
        line.endTime = times.get(7) * (digits.get(7) == 2 ? 10 : 1) + times.get(6) * 1000 + times.get(5) * 60 * 1000 + times.get(4) * 60 * 60 * 1000;
        return true;
    }

}
