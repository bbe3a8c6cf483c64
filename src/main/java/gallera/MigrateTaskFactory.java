/*
 * Creates migration tasks in two forms. One form takes no inputs and is for startup. The other
 * takes the callback, HTTP client, information holders, device helper, a queue of setup commands
 * and the application properties that an init task works with.
 */
package gallera;

import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;

import java.util.List;
import java.util.Queue;

import kotlin.Metadata;

@Metadata(
        d1 = {""},
        d2 = {"Lcom/assaabloy/mobilekeys/api/internal/soft/migration/MigrateTaskFactory;", "", "Lcom/assaabloy/mobilekeys/api/internal/soft/migration/MigrateTask;", "initTasks", "Lcom/assaabloy/mobilekeys/api/MobileKeysCallback;", "callback", "Lcom/assaabloy/mobilekeys/api/internal/http/HttpClient;", "httpClient", "Lcom/assaabloy/mobilekeys/api/internal/tsm/InformationHolders;", "informationHolders", "Lcom/assaabloy/mobilekeys/api/internal/device/DeviceHelper;", "deviceHelper", "Ljava/util/Queue;", "Lcom/assaabloy/mobilekeys/api/internal/http/SetupCommandQueueItem;", "seosTsmPersistenceQueue", "", "Lcom/assaabloy/mobilekeys/api/ApplicationProperty;", "applicationProperties", "startupTasks", "mobilekeys-api"},
        mv = {1, 4, 0}
)
public interface MigrateTaskFactory {


    // Takes no arguments, so the returned task can only use state held by the implementing
    // factory.
    MigrateTask startupTasks();

    // The properties list accepts any subtype of ApplicationProperty, and the queue is passed in
    // rather than created, so the task can share it with the caller.
    MigrateTask initTasks(MobileKeysCallback callback, HttpClient httpClient, InformationHolders informationHolders, DeviceHelper deviceHelper, Queue<SetupCommandQueueItem> seosTsmPersistenceQueue, List<? extends ApplicationProperty> applicationProperties);

}
