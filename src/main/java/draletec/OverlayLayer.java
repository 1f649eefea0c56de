package draletec;

/**
 * 覆盖视图的标记接口
 */
public interface OverlayLayer {
}
