package nortadex.com.frame.activity;

/**
 * A host activity whose toolbar shows the title of the current page.
 */
public interface IPageNavigator {

    void setNavigationPageTitle(String title);
}
