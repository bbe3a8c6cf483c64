/*
 * Records a looked-up name with its file, position, scope name and scope kind; isEnabled reports
 * whether recording is on.
 */
package app.positions;

import kotlin.reflect.jvm.internal.impl.incremental.components.ScopeKind;

public interface LookupRecorder {

    boolean isEnabled();

    void record(String filePath, Position position, String scopeFqName,
            ScopeKind scopeKind, String name);
}
