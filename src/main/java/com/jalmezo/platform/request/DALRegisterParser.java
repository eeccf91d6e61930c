package com.jalmezo.platform.request;

/** user/reg answers with the new user, as a login does. */
public class DALRegisterParser extends DALLoginParser {
}
