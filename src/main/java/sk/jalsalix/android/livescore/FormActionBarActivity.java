/*
 * A separate activity class for forms that keeps all of ActionBarActivity's theming unchanged.
 */
package sk.jalsalix.android.livescore;

public class FormActionBarActivity extends ActionBarActivity {}
