package datacollect;

/**
 * Receiver of the native checks' results, registered with InnerUtils.setOnTaskCompletedListener.
 */
public interface DataCollectApi {
}
