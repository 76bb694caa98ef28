// Stand-in for the tablet platform's (zalnerex) parental-control time rule; this stand-in has none.
package com.zalnerex.service.control;

public class TimeControl {
}
