package cleverpayresources;

import de.lansavia.clevertanken.R;

/** Id resource ids of the pay-at-the-pump screens. */
public final class ViewIds {
    public static int AppBar = R.id.app_bar;
    public static int BackButton = R.id.BackButton;
    public static int ExplanationLink = R.id.ExplanationLink;
    public static int NextButton = R.id.NextButton;
    public static int Pager = R.id.Pager;
    public static int ProgressView = R.id.ProgressView;
    public static int TabLayout = R.id.TabLayout;

    public static int app_bar = R.id.app_bar;
    public static int btn_close = R.id.btn_close;
    public static int tv_faq = R.id.tv_faq;
    public static int tv_paragraph_1 = R.id.tv_paragraph_1;
    public static int tv_paragraph_2 = R.id.tv_paragraph_2;
    public static int tv_paragraph_3 = R.id.tv_paragraph_3;

    private ViewIds() {
    }
}
