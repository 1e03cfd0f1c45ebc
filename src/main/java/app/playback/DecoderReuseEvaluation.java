package app.playback;

/**
 * The evaluation of whether a decoder could be reused for a new input format; input-format events
 * hand it on to their listeners as it is.
 */
public final class DecoderReuseEvaluation {
}
