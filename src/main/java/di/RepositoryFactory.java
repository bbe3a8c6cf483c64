/*
 * Supplies the module's ServiceRequestRepository through one static method.
 */
package di;

import app.di.AppModule;
import com.dalteza.fusionapplication.data.repository.ServiceRequestRepository;
import dagger.internal.Preconditions;

/**
 * Provision of ServiceRequestRepository: hands on to AppModule.provideRepository.
 */
public final class RepositoryFactory {
    private RepositoryFactory() {
    }

    public static ServiceRequestRepository provideRepository(AppModule module) {
        // Returns the module's result as it is, but a null result throws a NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.provideRepository());
    }
}
