// Stand-in for CustomCalendarView: the app only declares a field of this type.
package com.imanoweb.calendarview;

public class CustomCalendarView {
}
