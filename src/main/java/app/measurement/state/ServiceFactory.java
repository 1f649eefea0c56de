/*
 * Builds the parts of the measurement subsystem around a single stored application context.
 * createController passes this factory itself to a new MeasurementController. The other create
 * methods take a controller and return a new component built around it, so each call yields a
 * separate instance. createClock is the exception: it ignores the controller and returns whatever
 * Clocks.getInstance() provides. No method caches its result, so reuse is up to the caller.
 */
package app.measurement.state;

import android.content.Context;

import ads.webview.Clock;
import ads.webview.Clocks;
import app.common.util.Preconditions;
import app.measurement.EventBridge;

public class ServiceFactory {

    /**
     * Application-level context obtained in the constructor and shared by anything that reads it
     * from the factory.
     */
    public final Context appContext;

    public ServiceFactory(Context context) {
        Preconditions.checkNotNull(context);
        // Keeps the application context rather than the caller's, so the factory does not hold a
        // shorter-lived context such as an Activity. The second null check catches a context whose
        // getApplicationContext returns null.
        context = context.getApplicationContext();
        Preconditions.checkNotNull(context);
        appContext = context;
    }

    /**
     * Each call builds a separate controller around this same factory.
     */
    public MeasurementController createController() {
        return new MeasurementController(this);
    }

    public EventDispatcher createEventDispatcher(MeasurementController controller) {
        return new EventDispatcher(controller);
    }

    public UploadManager createUploadManager(MeasurementController controller) {
        return new UploadManager(controller);
    }

    public ReceiverHandler createReceiverHandler(MeasurementController controller) {
        return new ReceiverHandler(controller);
    }

    public ConfigLoader createConfigLoader(MeasurementController controller) {
        return new ConfigLoader(controller);
    }

    public ServiceClient createServiceClient(MeasurementController controller) {
        return new ServiceClient(controller);
    }

    public MetadataWriter createMetadataWriter(MeasurementController controller) {
        return new MetadataWriter(controller);
    }

    /**
     * The name differs from the type: this returns a plain EventBridge, whose constructor only
     * checks that the controller is non-null.
     */
    public EventBridge createEventBridgeHelper(MeasurementController controller) {
        return new EventBridge(controller);
    }

    public ConnectionHelper createConnectionHelper(MeasurementController controller) {
        return new ConnectionHelper(controller);
    }

    public Values createValues(MeasurementController controller) {
        return new Values(controller);
    }

    public TaskRunner createTaskRunner(MeasurementController controller) {
        return new TaskRunner(controller);
    }

    public ThrottleTimer createThrottleTimer(MeasurementController controller) {
        return new ThrottleTimer(controller);
    }

    /**
     * The controller argument is unused; the clock comes from Clocks.getInstance() instead of
     * being built per controller.
     */
    public Clock createClock(MeasurementController controller) {
        return Clocks.getInstance();
    }

    public EventRecorder createEventRecorder(MeasurementController controller) {
        return new EventRecorder(controller);
    }

    public Scheduler createScheduler(MeasurementController controller) {
        return new Scheduler(controller);
    }

    public ClientTracker createClientTracker(MeasurementController controller) {
        return new ClientTracker(controller);
    }

    public PackageCollector createPackageCollector(MeasurementController controller) {
        return new PackageCollector(controller);
    }

    public HeartbeatService createHeartbeatService(MeasurementController controller) {
        return new HeartbeatService(controller);
    }

    /**
     * Like the other per-controller creators, two calls with the same controller yield two
     * distinct ApiBridge objects.
     */
    public ApiBridge createApiBridge(MeasurementController controller) {
        return new ApiBridge(controller);
    }
}
