/**
 * The texts the screens draw. The resource holds one text a line, in the order of the fields
 * below, and each language takes COUNT lines.
 */
public class Strings
{
    /**
     * One line per field, from pressStart to stageText, with the three optionTexts taking three
     * lines.
     */
    private static final int COUNT = 16;

    public static String pressStart;
    public static String loading;
    public static String menuTitle;
    public static String startGame;
    public static String exitGame;
    public static String titleText;
    public static String subtitleText;
    public static String optionsItem;
    public static String[] optionTexts = new String[3];
    public static String fallbackText;
    public static String pressKeyText;
    public static String scoreText;
    public static String livesText;
    public static String stageText;

    public void load(String name, int language)
    {
        String[] texts = new String[COUNT];

        try
        {
            String data = new String(GameScreen.resources.loadBytes(name), "UTF-8");
            int start = 0;

            for (int line = 0; line < (language + 1) * COUNT; line++)
            {
                int end = data.indexOf('\n', start);
                // A last line with no newline runs to the end of the data.
                if (end < 0) end = data.length();
                // trim also drops a '\r' left by CRLF line ends.
                if (line >= language * COUNT) texts[line - language * COUNT] = data.substring(start, end).trim();
                start = end + 1;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Each field is assigned even after a failure; a line that was not reached leaves its
        // field null.
        pressStart     = texts[0];
        loading        = texts[1];
        menuTitle      = texts[2];
        startGame      = texts[3];
        exitGame       = texts[4];
        titleText      = texts[5];
        subtitleText   = texts[6];
        optionsItem    = texts[7];
        optionTexts[0] = texts[8];
        optionTexts[1] = texts[9];
        optionTexts[2] = texts[10];
        fallbackText   = texts[11];
        pressKeyText   = texts[12];
        scoreText      = texts[13];
        livesText      = texts[14];
        stageText      = texts[15];
    }
}
