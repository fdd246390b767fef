package res;

import de.lansavia.clevertanken.R;

/**
 * View and menu item ids of the charging provider's screens.
 */
public abstract class Ids {
    public static int add_button = R.id.add_button;
    public static int close = R.id.close;
    public static int close_button = R.id.close_button;
    public static int credit_card_cvc = R.id.credit_card_cvc;
    public static int credit_card_expiry_month = R.id.credit_card_expiry_month;
    public static int credit_card_expiry_year = R.id.credit_card_expiry_year;
    public static int credit_card_holder = R.id.credit_card_holder;
    public static int credit_card_number = R.id.credit_card_number;
    public static int empty_loading_bar = R.id.empty_loading_bar;
    public static int empty_text = R.id.empty_text;
    public static int hint_text = R.id.hint_text;
    public static int loading_bar = R.id.loading_bar;
    public static int menu_add_credit_card = R.id.menu_add_credit_card;
    public static int menu_confirm_payment = R.id.menu_confirm_payment;
    public static int menu_start_payment = R.id.menu_start_payment;
    public static int progress = R.id.progress;
    public static int recycler_view = R.id.recycler_view;
    public static int submit = R.id.submit;
    public static int swipe_refresh = R.id.swipe_refresh;
    public static int title = R.id.title;
    public static int title_text = R.id.title_text;
    public static int webview = R.id.webview;
    public static int button_continue = R.id.button_continue;
    public static int checkbox_marketing = R.id.checkbox_marketing;
    public static int checkbox_terms = R.id.checkbox_terms;
    public static int close_icon = R.id.close_icon;
    public static int text_terms = R.id.text_terms;
}
