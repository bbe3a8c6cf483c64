package com.dalteza.fusionapplication.common;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import java.io.IOException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/** Test stand-in for the push-token service (Google's servers, not reachable here): a signed-in screen asks for the token and gets none. */
@Implements(FirebaseInstanceId.class)
public class ShadowFirebaseInstanceId {
    @Implementation
    protected static FirebaseInstanceId getInstance() {
        return Shadow.newInstanceOf(FirebaseInstanceId.class);
    }

    @Implementation
    protected Task<InstanceIdResult> getInstanceId() {
        return Tasks.forException(new IOException("no push service here"));
    }
}
