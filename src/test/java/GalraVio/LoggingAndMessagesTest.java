package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Calendar;
import java.util.Locale;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoggingAndMessagesTest {

    @TempDir
    Path dir;

    @Test
    void fileLoggerWritesTheDatedFileAtTheLevelsItTakes() throws Exception {
        String base = dir.resolve("driver.log").toString();
        FileLogger logger = new FileLogger(base, 2, 1, "T1");
        logger.log(1, "mod", "connected to {0}", "host1");
        logger.log(2, "mod", "second");
        logger.log(3, "mod", "too verbose");

        LocalDate d = LocalDate.now();
        File file = dir.resolve("driver_" + d.getYear() + "_" + d.getMonthValue() + "_" + d.getDayOfMonth() + ".log").toFile();
        String text = Files.readString(file.toPath(), StandardCharsets.UTF_8);
        assertTrue(text.contains("connected to host1"), text);
        assertTrue(text.contains("\tT1\tNO_ID\tGeneral\t1\t"), text);
        assertTrue(text.contains("second"));
        assertFalse(text.contains("too verbose"));
        assertEquals(1, dir.toFile().list().length);
    }

    @Test
    void fileNamesByWeekAndMonth() {
        String base = dir.resolve("a.txt").toString();
        int week = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
        String mon = LocalDate.now().getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH);
        assertEquals(dir.resolve("a_Week_" + week + ".txt").toString(), FileLogger.formatFileName(base, 2));
        assertEquals(dir.resolve("a_" + mon + ".txt").toString(), FileLogger.formatFileName(base, 3));
        assertEquals("", FileLogger.formatFileName(" ", 1));
    }

    @Test
    void debugLogWritesOnlyWhenLoggingIsOn() {
        String old = RuntimeOptions.logging;
        try {
            RuntimeOptions.logging = null;
            assertEquals("", DebugLog.log("cat", "quiet"));
            RuntimeOptions.logging = "true";
            String line = DebugLog.log("cat", "loud");
            assertTrue(line.endsWith("\tcat\t-2147483647\tloud"), line);
        } finally {
            RuntimeOptions.logging = old;
        }
    }

    @Test
    void stackTraceListsCausesWithoutRepeatingCommonFrames() {
        Exception inner = new IllegalStateException("inner");
        Exception outer = new RuntimeException("outer", inner);
        String s = FileLogger.stackTraceToString(outer);
        assertTrue(s.startsWith("outer"));
        assertTrue(s.contains("Caused by: inner"));
        assertTrue(s.contains(" more"));
    }

    @Test
    void japaneseTemplatesKeepPlaceholdersAndRaiseTheTranslatedError() {
        String en = "The field {0} is required to have a value in order to execute {1}.";
        String ja = JapaneseMessageBundle.instance.translate(LocalizedMessages.JAPANESE, en);
        assertEquals("{1} を実行するには、フィールド {0} に値が設定されている必要があります。", ja);
        assertEquals(en, JapaneseMessageBundle.instance.translate("en", en));
        assertEquals("unknown {0}", JapaneseMessageBundle.instance.translate("ja", "unknown {0}"));

        Locale old = Locale.getDefault();
        try {
            Locale.setDefault(Locale.JAPAN);
            ConversionException ex = JapaneseMessageBundle.createException("Insert", en, "NAME", "Insert");
            assertEquals("Insert を実行するには、フィールド NAME に値が設定されている必要があります。", ex.getMessage());
            assertEquals("Insert", ex.getSource());
            Locale.setDefault(Locale.US);
            assertEquals("The field NAME is required to have a value in order to execute Insert.",
                    JapaneseMessageBundle.createException("Insert", en, "NAME", "Insert").getMessage());
        } finally {
            Locale.setDefault(old);
        }
    }
}
