// Stand-in for the tablet platform's (zalnerex) parental-control answer; this one forbids nothing.
package com.zalnerex.service.control;

public class ForbidTime {
}
