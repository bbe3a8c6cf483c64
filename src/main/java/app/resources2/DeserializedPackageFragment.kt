/*
 * Package fragment built from deserialized data. create hands the name, storage manager, module,
 * proto and metadata version to PackageFragmentBase, and the class is tagged with
 * PackageFragmentMarker.
 */
package app.resources2

import deserialization.PackageFragmentBase
import descriptors.ModuleDescriptor
import fragments.PackageFragmentMarker
import kotlin.reflect.jvm.internal.impl.metadata.e0_2
import kotlin.reflect.jvm.internal.impl.name.b_2
import kotlin.reflect.jvm.internal.impl.storage.v_2
import metadata.MetadataVersion

/**
 * The constructor is private, so instances come only from the companion's create.
 */
class DeserializedPackageFragment private constructor(
    fqName: b_2,
    storageManager: v_2,
    module: ModuleDescriptor,
    proto: e0_2,
    metadataVersion: MetadataVersion,
    isPrerelease: Boolean
) : PackageFragmentBase(fqName,
    storageManager,
    module,
    proto,
    metadataVersion, null), PackageFragmentMarker {

    companion object {

        fun create(
            fqName: b_2,
            storageManager: v_2,
            module: ModuleDescriptor,
            packageFragment: e0_2,
            metadataVersion: MetadataVersion,
            isPrerelease: Boolean
        ): DeserializedPackageFragment {
            return DeserializedPackageFragment(
                fqName,
                storageManager,
                module,
                packageFragment,
                metadataVersion,
                isPrerelease
            )
        }
    }
}
