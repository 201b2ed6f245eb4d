package app.dialog;

/**
 * Whatever opens a date and time picker and takes its result.
 */
public interface DateTimeHost {
}
