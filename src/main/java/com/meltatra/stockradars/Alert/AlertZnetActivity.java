package com.meltatra.stockradars.Alert;

/**
 * The alert screen as the symbol picker, the alert list and the quote's alert panel open it
 * (extras SYMBOL, INDEX, CHECK); it is AlertActivity's screen.
 */
public class AlertZnetActivity extends AlertActivity {
}
