/*
 * Shows the list of notifications, with a no-result text when there are none. onCreate picks the
 * shared REST API instance; onCreateView binds the views, pads for the status and action bars,
 * builds the adapter and divider, then starts the load. The load fetches notifications on an IO
 * thread, splits the response into single items, converts each to a NotificationEntity, collects
 * them into one list and hands it to the adapter on the main thread, or shows an error dialog.
 */
package nortadex.com.frame.notification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import nortadex.com.frame.R;
import nortadex.com.frame.activity.IPageNavigator;
import nortadex.com.frame.fragment.BaseFragment;
import nortadex.com.frame.model.functional.IItemClickable;
import nortadex.com.frame.model.functional.reactive.SimpleSubscriber;
import nortadex.com.frame.model.rest.FrameRestApi;
import nortadex.com.frame.model.rest.IRestApi;
import nortadex.com.frame.model.rest.aws.entity.Notification;
import nortadex.com.frame.model.rest.aws.entity.Notifications;
import nortadex.com.frame.util.DimensionUtils;
import nortadex.com.frame.util.ErrorUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Fragment with list of notifications
 */
public class NotificationListFragment extends BaseFragment {
  public static final String TAG = NotificationListFragment.class.getCanonicalName();

  @BindView(R.id.fragment_notification_list)
  RecyclerView mNotificationList;
  @BindView(R.id.fragment_notification_no_result)
  TextView mNoResult;

  private IRestApi restApi;
  private NotificationListAdapter mNotificationAdapter;

  public NotificationListFragment() {
    // Required empty public constructor
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);

    // Set here so restApi exists before onCreateView calls loadNotifications.
    restApi = FrameRestApi.Instance;
  }

  @Override
  public void onResume() {
    super.onResume();

    // Only an activity implementing IPageNavigator gets the page title.
    if (getActivity() instanceof IPageNavigator) {
      ((IPageNavigator) getActivity()).setNavigationPageTitle(getString(R.string.fragment_notifications));
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    View fragmentLayout = inflater.inflate(R.layout.fragment_notifications, container, false);
    ButterKnife.bind(this, fragmentLayout);

    DimensionUtils.addStatusBarActionBarTopPadding(fragmentLayout, getActivity());

    // initUI must come first, because the load's subscriber writes to mNotificationAdapter.
    initUI();
    loadNotifications();

    return fragmentLayout;
  }

  private void initUI() {
    mNotificationList.setLayoutManager(new LinearLayoutManager(getContext()));

    // Row taps reach this callback, whose body is empty.
    mNotificationAdapter = new NotificationListAdapter(getContext(), new IItemClickable<NotificationEntity>() {
      @Override
      public void itemClick(NotificationEntity item) {

      }
    });
    mNotificationList.addItemDecoration(
        new NotificationItemDecoration(getContext(), R.drawable.notification_item_decoration));
    mNotificationList.setAdapter(mNotificationAdapter);
  }

  private void loadNotifications() {
    // subscribeOn(io) keeps the request and mapping off the main thread; observeOn(mainThread)
    // brings the result back before any view is touched.
    addToViewDisposablePool(restApi.getNotifications()
        .subscribeOn(Schedulers.io())
        .flatMap(new Func1<Notifications, Observable<Notification>>() {
          @Override
          public Observable<Notification> call(Notifications notifications) {
            // Each Notification in the response is emitted in turn; e.g. a response of three
            // yields three emissions and, after toList, one list of three.
            return Observable.from(notifications);
          }
        })
        .map(new Func1<Notification, NotificationEntity>() {
          @Override
          public NotificationEntity call(Notification notification) {
            return NotificationEntity.from(notification);
          }
        })
        .toList()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SimpleSubscriber<List<NotificationEntity>>() {
          @Override
          public void onNext(List<NotificationEntity> result) {
            // An empty result shows mNoResult and still swaps in the empty list, which clears any
            // old rows.
            mNoResult.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
            mNotificationAdapter.swapData(result);
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);

            // The dialog is skipped once the fragment is detached, when getActivity could be null.
            if (isAdded()) {
              ErrorUtils.createErrorDialog(e, getActivity()).show();
            }
          }
        }));
  }
}
