/*
 * Turns each start time and text pair it receives into a lyric line and appends it to the target
 * list, so lines appear in the order the caller supplies the pairs.
 */
package app.player;

import java.util.HashMap;
import java.util.function.BiConsumer;

import com.example.ffmpeg_test.Util.LyricLoader;

/* 实现 BiConsumer 接口，把每一对开始时间和文本组成歌词行，结束时间从 HashMap 中查找，然后添加到 LyricLoader.LyricList 中。 */
public final class PairCollector implements BiConsumer
{
    public final HashMap map;

    public final LyricLoader.LyricList target;

    public PairCollector(HashMap map, LyricLoader.LyricList lyricList)
    {
        this.map = map;
        this.target = lyricList;
    }

    public final void accept(Object object, Object object2)
    {
        // A key that is not a Long or a value that is not a String makes these casts throw
        // ClassCastException.
        accept((Long)object, (String)object2);
    }

    /* 添加一行歌词 */
    public final void accept(Long startTime, String text)
    {
        LyricLoader.LyricLine lyricline = new LyricLoader.LyricLine();
        lyricline.text = text;
        lyricline.startTime = startTime;

        // A start time with no entry in the map gives a null end time.
        Long endTime = (Long) this.map.get(startTime);
        lyricline.endTime = endTime;

        this.target.lines.add(lyricline);
    }
}
