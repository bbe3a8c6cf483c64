/*
 * A separate observer set for the same kind of payload, reusing the post method it inherits.
 */
package notifiers;

/**
 * The building data that the mobile step reloads once the user is created (ApiManager's
 * "fromMobile" source); ActivityMobile registers here, so the client screen still open behind it,
 * which waits on BuildingDataNotifier for its own building choice, does not lead on again.
 */
public class MobileBuildingDataNotifier extends BuildingDataNotifier {
    /**
     * Its own static field, so BuildingDataNotifier.getInstance() and this getInstance() differ
     * and a post to one never reaches the other's observers.
     */
    private static MobileBuildingDataNotifier instance;

    public static synchronized MobileBuildingDataNotifier getInstance() {
        if (instance == null) {
            instance = new MobileBuildingDataNotifier();
        }
        return instance;
    }
}
