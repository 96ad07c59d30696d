/*
 * Finds a lyric or subtitle file next to a media file, sniffs its character set and parses it into
 * a list of timed text lines. loadLyrics derives candidate paths by swapping the media path's
 * extension and decodes the chosen file with detectCharset. It parses LRC through parseLrcLine,
 * SRT cues inline, and ASS Dialogue lines through DialogueParser. LRC end times come from the next
 * line's start, and ASS lines that share a start time are merged by mergeSameTimeLines.
 * getInstance keeps one static loader and builds a new one only when the requested path changes.
 */
package com.example.ffmpeg_test.Util;

import app.player.PairCollector;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

/**
 * 歌词加载工具，支持 LRC、SRT 和 ASS 格式
 */
public final class LyricLoader {

    /**
     * When a timestamp parse throws, the line is still added, and its start and end keep their
     * default of 0.
     */
    public static final class LyricLine {
        public String text;
        public long startTime;
        public long endTime;
    }

    public static final class LyricList {
        public ArrayList<LyricLine> lines;
    }

    public static LyricLoader instance;
    /**
     * Null when no lyric file exists beside the media or when loading threw.
     */
    public LyricList lyrics;
    public String path;

    public LyricLoader(String filePath) {
        this.path = filePath;
        this.lyrics = loadLyrics(this.path);
    }

    /**
     * The loader of the last path asked for; a call with another path loads that file's lyrics
     * in a new one.
     */
    public static LyricLoader getInstance(String filePath) {
        // Once an instance exists, a null path throws here from equals.
        if (instance == null || !filePath.equals(instance.path)) {
            instance = new LyricLoader(filePath);
        }
        return instance;
    }

    /**
     * 加载与媒体文件同名的歌词文件，优先级为 ass > srt > lrc
     */
    public static LyricList loadLyrics(String path) {
        // Each later check overwrites type, so of lrc, srt and ass the last one that exists is
        // chosen.
        File lrcFile = new File(AppHelper.replaceExtension(path, "lrc"));
        int type = lrcFile.exists() ? 1 : 0;
        File srtFile =  new File(AppHelper.replaceExtension(path, "srt"));
        if (srtFile.exists()) {
            type = 2;
        }
        File assFile = new File(AppHelper.replaceExtension(path, "ass"));
        if (assFile.exists()) {
            type = 3;
        }
        if (type == 0) {
            return null;
        }
        // Exceptions thrown outside the per-line parse calls, such as an unreadable file, land in
        // the catch below and make the result null.
        try {
            File target = lrcFile;
            if (type == 2) {
                target = srtFile;
            } else if (type == 3) {
                target = assFile;
            }
            String charset = AppSettings.getInstance().getString("last_lyric_charset");
						charset = detectCharset(target);
            LyricList lyricList = new LyricList();
            lyricList.lines = new ArrayList<>();
            FileInputStream in = new FileInputStream(target);
            InputStreamReader inputStreamReader = new InputStreamReader(in, charset);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            String text2;
            if (type == 1) {
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    parseLrcLine(lyricList, readLine);
                }
                // End times are derived in file order, without sorting. With starts 10000 and
                // 11000 the gap of 1000 is under 2500, so the end is 10950. A gap of 10000 caps
                // the end at start plus 6000, which is 16000. A gap of 4000 ends 500 before the
                // next start, at 13500. The last line ends at the file_duration setting, or 0 if
                // that is unset.
                int count = lyricList.lines.size();
                for (int i = 0; i < count; i++) {
                    if (i == count - 1) {
                        lyricList.lines.get(i).endTime = AppSettings.getInstance().getLong("file_duration", 0);
                    } else {
                        long startTime = lyricList.lines.get(i).startTime;
                        long endTime = lyricList.lines.get(i + 1).startTime;
                        long duration = endTime - startTime;
                        if (duration < 2500) {
                            lyricList.lines.get(i).endTime = endTime - 50;
                        } else if (duration > 6000) {
                            lyricList.lines.get(i).endTime = startTime + 6000;
                        } else {
                            lyricList.lines.get(i).endTime = endTime - 500;
                        }
                    }
                }
            }  else {
                String text;
                if (type == 2) {
                    while (true) {
                        line = bufferedReader.readLine();
                        if (line == null) {
                            // The SRT branch closes the readers and returns from inside its own
                            // loop, so the closing code after the branches serves only LRC and
                            // ASS.
                            in.close();
                            bufferedReader.close();
                            inputStreamReader.close();
                            return lyricList;
                        }
                        // Lines without the arrow, such as cue numbers, are skipped. The timing
                        // line is kept in line so it can be parsed once the cue text has been
                        // read.
                        if (line.contains("-->")) {
                            text2 = "";
                            int i2 = 0;
                            // 读取时间行之后直到空行为止的字幕文本
                            while (true) {
                                String cueLine = bufferedReader.readLine();
                                // A blank line or end of file ends the cue. A cue at the very end
                                // of the file is still added, and the next outer read then returns
                                // null.
                                if (cueLine != null && cueLine.length() != 0 && cueLine.trim().length() != 0) {
                                    if (i2 > 0) {
                                        text2 = text2 + "\n";
                                    }
                                    text2 = text2 + cueLine;
                                    i2++;
                                } else {
                                    text = text2;
                                    break;
                                }
                            }
                            LyricLine lyricLine = new LyricLine();
                            String[] parts = line.split(" --> ");
                            if (parts != null && parts.length > 0) {
                                try {
                                    // If parsing throws, the cue is still added, with its text and
                                    // zero times.
                                    DialogueParser.parseTimestampPair(line, lyricLine);
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                                lyricLine.text = text;
                                lyricList.lines.add(lyricLine);
                            }
                        }
                    }
                } else {
                    if (type == 3) {
                        while (true) {
                            String assLine = bufferedReader.readLine();
                            if (assLine == null) {
                                break;
                            }
                            // Only Dialogue events become lines; header, style and other lines are
                            // ignored.
                            if (assLine.startsWith("Dialogue:")) {
                                LyricLine nodeItem = new LyricLine();
                                try {
                                    // A line whose parse throws is still added, with whatever
                                    // fields were set before the failure.
                                    DialogueParser.parseDialogueLine(assLine, nodeItem);
                                } catch (Exception e3) {
                                    e3.printStackTrace();
                                }
                                lyricList.lines.add(nodeItem);
                            }
                        }
                        try {
                            mergeSameTimeLines(lyricList);
                        } catch (Exception e4) {
                            e4.printStackTrace();
                        }
                    }
                }
            }
            in.close();
            bufferedReader.close();
            inputStreamReader.close();
            return lyricList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解析 LRC 歌词行。
     *
     * 该方法对单行文本执行以下处理：
     * - 若行以 "[offset:" 开头，则解析偏移量（结果不保存）。
     * - 若行为歌曲元信息（如标题、艺术家、专辑、制作者），则忽略。
     * - 若行包含有效的时间标签和歌词内容，则构造 LyricLine 并加入列表。
     */
    public static void parseLrcLine(LyricList lyricList, String line) {
        // The last ']' splits the line, so with several tags everything up to the final tag is the
        // time part. For "[00:12.34]hello", tagEnd is 9 and the text is "hello".
        int tagEnd = line.lastIndexOf("]");
        // A missing ']' or a non-numeric value throws here. loadLyrics catches only around the
        // whole file, so this one line makes the whole load return null.
        if (line.startsWith("[offset:")) {
            Long.parseLong(line.substring(8, tagEnd).trim());
            return;
        }
        if (line.startsWith("[ti:") || line.startsWith("[ar:") || line.startsWith("[al:")) {
            // 元信息的值被截取但不使用
            line.substring(4, tagEnd);
            return;
        }
        if (line.startsWith("[by:")) {
            return;
        }
        // Rejects lines whose last ']' is before index 7, and lines with no text after it:
        // "[00:12.34]" on its own trims to length 10, which is not more than 10, so it is dropped.
        if (tagEnd < 7 || line.trim().length() <= tagEnd + 1) {
            return;
        }
        LyricLine nodeItem = new LyricLine();
        // Only the length test trims, so the stored text keeps any spaces that follow the tag.
        nodeItem.text = line.substring(tagEnd + 1, line.length());
        try {
            // The time part passed is everything before the last ']', such as "[00:12.34" with its
            // opening bracket. A line with several tags still yields one LyricLine.
            DialogueParser.parseShortTimestamp(line.substring(0, tagEnd), nodeItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
        lyricList.lines.add(nodeItem);
    }

    /**
     * Returns GBK unless a BOM or an early, well-formed three-byte UTF-8 sequence decides
     * otherwise. An exception leaves whatever had been decided so far, which starts as GBK.
     */
    public static String detectCharset(File file) {
        // 默认编码集
        String charset = "GBK";
        // 用于存放从文件开头读取的前3个字节（用于判断BOM）
        byte[] initialBytes = new byte[3];
        try {
            // 创建缓冲输入流用于读取文件
            BufferedInputStream in = new BufferedInputStream(
                    new FileInputStream(file));
            // 标记流的当前位置，后面可以重置
            in.mark(0);
            // 尝试从文件中读取3个字节，如果流已结束则返回默认编码
            if (in.read(initialBytes, 0, 3) == -1) {
                in.close();
                return charset;
            }
            // 用于判断文件是否存在BOM头
            boolean isDetectedByBOM = false;
            // 判断UTF-16编码的BOM头（FF FE）或（FE FF）
            if (initialBytes[0] == (byte) 0xFF && initialBytes[1] == (byte) 0xFE) {
                // Java's UTF-16 decoder reads the BOM to choose the byte order, so both marks map
                // to the same name.
                charset = "UTF-16";
                isDetectedByBOM = true;
            } else if (initialBytes[0] == (byte) 0xFE
                    && initialBytes[1] == (byte) 0xFF) {
                charset = "UTF-16"; // 也是UTF-16的BOM头
                isDetectedByBOM = true;
            }
            // 判断UTF-8编码的BOM头（EF BB BF）
            else if (initialBytes[0] == (byte) 0xEF
                    && initialBytes[1] == (byte) 0xBB
                    && initialBytes[2] == (byte) 0xBF) {
                charset = "UTF-8";
                isDetectedByBOM = true;
            }
            // 如果检测到BOM头直接关闭流并返回对应的编码
            if (isDetectedByBOM) {
                in.close();
                return charset;
            }
            // 重置流位置到标记点（即文件起始位置）
            in.reset();
            // 循环读取字节以进行进一步的编码检测
            while (true) {
                // The scan chooses UTF-8 only on reaching a valid three-byte sequence. Plain ASCII
                // runs to end of file and stays GBK, and so does text that uses only two-byte
                // sequences. A lead byte of 228 followed by two bytes in 128 to 191 gives UTF-8. A
                // lone continuation byte, or a byte of 240 or more, ends the scan with GBK.
                int read = in.read();
                // 如果已经读到文件末尾或字节大于等于240，则跳出循环
                if (read == -1 || read >= 240) {
                    break;
                }
                // 128到191之间为UTF-8多字节字符的后续字节，不能单独出现
                if (128 <= read && read <= 191) {
                    // 不符合UTF-8规则，退出检测
                    break;
                }
                // 对于两字节UTF-8字符（范围为192-223）
                else if (192 <= read && read <= 223) {
                    // 读取下一个字节
                    read = in.read();
                    if (128 <= read && read <= 191) {
                        // 是两字节合法的UTF-8编码
                        continue;
                    } else {
                        // 如果不符合UTF-8规则，退出检测
                        break;
                    }
                }
                // 对于三字节UTF-8字符（范围为224-239）
                else if (224 <= read && read <= 239) {
                    // 读取下一个字节
                    read = in.read();
                    if (128 <= read && read <= 191) {
                        // 读取第三个字节
                        read = in.read();
                        if (128 <= read && read <= 191) {
                            // 是三字节合法的UTF-8编码
                            charset = "UTF-8";
                            break;
                        } else {
                            // 如果第三个字节不符合UTF-8规则，退出检测
                            break;
                        }
                    } else {
                        // 如果第二个字节不符合UTF-8规则，退出检测
                        break;
                    }
                }
            }
            in.close(); // 循环结束后关闭流
        } catch (Exception e) {
            // 捕获并打印可能的异常
            e.printStackTrace();
        }
        return charset;
    }

    /**
     * Lines that share a start time become one line. Their texts are joined with newlines in list
     * order, and the end time comes from the last of them, so "a" and "b" both at 1000 become
     * "a\nb". HashMap.merge throws on a null text before the list is cleared, so that failure
     * leaves the list unchanged. Rebuilding goes through PairCollector, with the end-time map and
     * the emptied list, and is followed by a sort on start time.
     */
    public static void mergeSameTimeLines(LyricList lyricList) {
        HashMap<Long, Long> map = new HashMap<>();
        for (LyricLine item : lyricList.lines) {
            map.put(item.startTime, item.endTime);
        }
        HashMap<Long, String> map2 = new HashMap<>();
        for (LyricLine item2 : lyricList.lines) {
            map2.merge(item2.startTime, item2.text, (old, now) -> old + "\n" + now);
        }
        lyricList.lines.clear();
        map2.forEach(new PairCollector(map, lyricList));
        lyricList.lines.sort(new Comparator<LyricLine>() {
            @Override
            public final int compare(LyricLine o1, LyricLine o2) {
                return (int) (o1.startTime - o2.startTime);
            }
        });
    }
}
