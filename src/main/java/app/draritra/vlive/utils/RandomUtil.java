package app.draritra.vlive.utils;

import android.content.Context;

import java.util.Locale;
import java.util.Random;

/**
 * Random names and ids for users who have not chosen their own.
 */
public class RandomUtil {

    private static final String[] ADJECTIVES = {
            "Happy", "Quiet", "Brave", "Lucky", "Sunny", "Gentle", "Swift", "Clever", "Calm", "Bright"};
    private static final String[] NOUNS = {
            "Panda", "Otter", "Falcon", "Tiger", "Koala", "Dolphin", "Fox", "Owl", "Robin", "Lynx"};

    private static final Random RANDOM = new Random();

    /** A display name such as "Lucky Otter". */
    public static String randomUserName(Context context) {
        return ADJECTIVES[RANDOM.nextInt(ADJECTIVES.length)] + " " + NOUNS[RANDOM.nextInt(NOUNS.length)];
    }

    /** A user id such as "luckyotter4821": lower-case letters and four digits. */
    public static String randomUserId(Context context) {
        return (ADJECTIVES[RANDOM.nextInt(ADJECTIVES.length)] + NOUNS[RANDOM.nextInt(NOUNS.length)]).toLowerCase(Locale.US)
                + (1000 + RANDOM.nextInt(9000));
    }
}
