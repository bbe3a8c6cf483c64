/*
 * Supplies the SharedSpaceRepository returned by the module's provideUserRepository.
 */
package di;

import app.di.AppModule;
import com.dalteza.fusionapplication.data.repository.SharedSpaceRepository;
import dagger.internal.Preconditions;

/**
 * Provision of SharedSpaceRepository: hands on to AppModule.provideUserRepository.
 */
public final class SpacesRepositoryFactory {
    private SpacesRepositoryFactory() {
    }

    public static SharedSpaceRepository provideSpacesRepository(AppModule module) {
        // No arguments are passed on; checkNotNullFromProvides throws a NullPointerException on a
        // null result.
        return Preconditions.checkNotNullFromProvides(module.provideUserRepository());
    }
}
