package nortadex.com.frame.activity;

/**
 * A host activity told which page has come to the front: its name and its navigation item id.
 */
public interface IPageSelectionAware {

    void onPageSelected(String pageName, int pageIndex);
}
