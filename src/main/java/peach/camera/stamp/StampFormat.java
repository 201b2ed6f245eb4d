/*
 * Defines the stamp kinds drawn on photos: a date, a day count from a D-day, a location line and
 * free text. Each kind turns its state into display text and converts to and from a JSONObject. A
 * kind reports the refresh interval its text needs. Date-based kinds read "now" from the
 * DateSupplier they hold, so the same stamp shows the supplier's date rather than the clock's.
 */
package peach.camera.stamp;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextPaint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.DateSupplier;

/**
 * The stamp kinds and their texts, with the JSON form the camera keeps them in.
 */
public class StampFormat {

    /** The "+" shown on an empty anchor, built once by StampPreview. */
    public static SpannableString cachedSpan;

    public static String formatDate(Date date) {
        return DatePattern.DATE_TIME.format(date);
    }

    public enum TextSize {
        NORMAL(18f);

        /** Font size in px for a stamp 200 px wide. */
        public final float pixelSize;

        TextSize(float pixelSize) {
            this.pixelSize = pixelSize;
        }
    }

    public enum DatePattern {
        DATE_TIME("yyyy.MM.dd HH:mm"),
        DATE("yyyy.MM.dd"),
        TIME_SECONDS("HH:mm:ss");

        public final String pattern;

        DatePattern(String pattern) {
            this.pattern = pattern;
        }

        /**
         * A new SimpleDateFormat is built on each call in the default locale, so no formatter
         * instance is shared between callers.
         */
        public String format(Date date) {
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
        }
    }

    public enum CalculationType {
        DayLeft, DayCount
    }

    /**
     * Base of all stamp kinds. Subclasses supply the type code and the content line, and extend
     * load and toJson with their own keys.
     */
    public abstract static class StampItem {
        public final DateSupplier supplier;
        public String title;
        public int textColor;
        /**
         * Text alignment defaults to centred. It is not part of the JSON form, so a reloaded stamp
         * is centred again.
         */
        public Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;

        public StampItem(DateSupplier supplier) {
            this.supplier = supplier;
        }

        /** 1 TimeStamp, 2 DDay, 3 Location, 4 Text: the codes of StampEditorDialog.StampType. */
        public abstract int getTypeId();

        /** The content line under the title. */
        public abstract String getContent();

        /**
         * How the text is refreshed: 1 with the location, 2 every second, 4 when the day changes,
         * any other value on every minute tick.
         */
        public int getInterval() {
            return 0;
        }

        public SpannableString getText() {
            String content = getContent();
            return new SpannableString(content != null ? content : "");
        }

        /**
         * Joins title and content. With no title only the content is shown. With empty content
         * only the title is shown. Otherwise, e.g. title "Trip" and content "D+3" give
         * "Trip\nD+3".
         */
        public SpannableString buildText() {
            SpannableString text = getText();
            if (title == null)
                return text;
            return new SpannableString(text.length() == 0 ? title : title + "\n" + text);
        }

        public String getDetailText() {
            return null;
        }

        public TextPaint createPaint(Context context, float textSize, int textColor) {
            TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextSize(textSize);
            paint.setColor(textColor);
            // The shadow radius grows with the text, e.g. 18 px text gets a 2.25 px
            // half-transparent black shadow centred under the glyphs.
            paint.setShadowLayer(textSize / 8f, 0f, 0f, 0x80000000);
            return paint;
        }

        public void load(JSONObject json) throws JSONException {
            // A stamp saved without a title reads back as null. A missing colour reads back as 0
            // through optInt.
            title = json.has("title") ? json.getString("title") : null;
            textColor = json.optInt("color");
        }

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("type", app.camera.util.EnumCodes.stampTypeName(getTypeId()));
            // org.json drops a key whose value is null, so a null title is left out and load turns
            // it back into null.
            json.put("title", title);
            json.put("color", textColor);
            return json;
        }
    }

    public static class DateStamp extends StampItem {
        public DatePattern pattern;

        public DateStamp(DateSupplier supplier) {
            this(supplier, StampEditorDialog.defaultKind);
        }

        public DateStamp(DateSupplier supplier, DatePattern pattern) {
            super(supplier);
            // The editor passes null when no pattern cell was chosen.
            this.pattern = pattern != null ? pattern : StampEditorDialog.defaultKind;
        }

        @Override
        public int getTypeId() {
            return 1;
        }

        @Override
        public int getInterval() {
            // Seconds need a per-second refresh. A date-only pattern changes once a day. DATE_TIME
            // falls through to the minute tick.
            if (pattern == DatePattern.TIME_SECONDS)
                return 2;
            return pattern == DatePattern.DATE ? 4 : 0;
        }

        @Override
        public String getContent() {
            return pattern.format(supplier.get());
        }

        @Override
        public void load(JSONObject json) throws JSONException {
            super.load(json);
            // An unknown pattern name makes valueOf throw IllegalArgumentException, not
            // JSONException.
            pattern = DatePattern.valueOf(json.getString("pattern"));
        }

        @Override
        public JSONObject toJson() throws JSONException {
            return super.toJson().put("pattern", pattern.name());
        }
    }

    public static class DdayStamp extends StampItem {
        public Date date;
        public CalculationType calcType = CalculationType.DayLeft;

        public DdayStamp(DateSupplier supplier) {
            this(supplier, new Date());
        }

        public DdayStamp(DateSupplier supplier, Date date) {
            super(supplier);
            this.date = date;
        }

        @Override
        public int getTypeId() {
            return 2;
        }

        @Override
        public int getInterval() {
            return 4;
        }

        @Override
        public String getContent() {
            // Whole calendar days from the D-day to the supplier's date.
            long days = Math.round((dayStart(supplier.get()) - dayStart(date)) / (double) TimeUnit.DAYS.toMillis(1));
            // With the D-day on the 10th and the supplier's date the 13th, days is 3. DayCount
            // then gives "4 days", since the D-day itself counts as day one.
            if (calcType == CalculationType.DayCount)
                return (days + 1) + " days";
            // The sign comes from days itself: 3 gives "D+3" and -3 gives "D-3" through string
            // concatenation.
            return days == 0 ? "D-Day" : days < 0 ? "D" + days : "D+" + days;
        }

        static long dayStart(Date date) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Keeps year, month and day, and sets hour, minute and second to zero in the default
            // time zone.
            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            return cal.getTimeInMillis();
        }

        @Override
        public void load(JSONObject json) throws JSONException {
            super.load(json);
            // The D-day is stored as epoch milliseconds under "date" and the count style as the
            // enum name under "calc".
            date = new Date(json.getLong("date"));
            calcType = CalculationType.valueOf(json.getString("calc"));
        }

        @Override
        public JSONObject toJson() throws JSONException {
            return super.toJson().put("date", date.getTime()).put("calc", calcType.name());
        }
    }

    public static class LocationStamp extends StampItem {

        public LocationStamp(DateSupplier supplier) {
            super(supplier);
        }

        @Override
        public int getTypeId() {
            return 3;
        }

        @Override
        public int getInterval() {
            return 1;
        }

        @Override
        public String getContent() {
            // Without a supplier the content is null, which getText shows as an empty string.
            return supplier != null ? supplier.getLocationText() : null;
        }
    }

    public static class TextStamp extends StampItem {
        public String text;

        public TextStamp(DateSupplier supplier) {
            super(supplier);
        }

        public TextStamp(DateSupplier supplier, String text) {
            super(supplier);
            this.text = text;
        }

        @Override
        public int getTypeId() {
            return 4;
        }

        @Override
        public int getInterval() {
            return 4;
        }

        @Override
        public String getContent() {
            return text;
        }

        @Override
        public String getDetailText() {
            return text;
        }

        @Override
        public void load(JSONObject json) throws JSONException {
            super.load(json);
            // Text is optional in the JSON, mirroring toJson, where a null text leaves the key
            // out.
            text = json.has("text") ? json.getString("text") : null;
        }

        @Override
        public JSONObject toJson() throws JSONException {
            return super.toJson().put("text", text);
        }
    }
}
