package cz.pelraren.pexeso.core.utils.scale;

/**
 * The scale attached to the till; PexesoActivity keeps one per run (the weighing itself goes
 * through SerialService).
 */
public class ScaleDriver {
}
