package nortadex.com.frame.injection;

/**
 * Defines components that support dependency injection.
 */

public interface IDependenciesAware {

    /**
     * Lets the component obtain its dependencies.
     */
    void obtainDependencies();
}
