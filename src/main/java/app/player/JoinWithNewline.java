/*
 * A shared BiFunction that joins two strings with one newline between them; the untyped apply
 * casts both arguments to String, so ("a", "b") gives "a\nb".
 */
package app.player;

import java.util.function.BiFunction;

/* 使用 Java 8 中的 BiFunction 接口将两个字符串用换行符连接起来，并返回连接后的字符串。 */
public final class JoinWithNewline implements BiFunction
{
    public static final JoinWithNewline INSTANCE;

    public final Object apply(Object obj1, Object obj2){return apply((String)obj1, (String)obj2);}

    public final String apply(String first, String second)
    {
        return first + "\n" + second;
    }

    static
    {
        INSTANCE = new JoinWithNewline();
    }

}
