/*
 * Declares two alignment operations that implementers must provide, plus body, head and pitch
 * accessors whose defaults return 0 and ignore writes, so implementers override only the ones they
 * back with real state.
 */
package com.evtetix.accessor;

public interface PreviewEntityAccessor {
    void pcapes$alignPitch();
    void pcapes$alignYaws();

    default float pcapes$getBodyYaw() { return 0f; }
    default void pcapes$setBodyYaw(float value) {}
    default float pcapes$getPrevBodyYaw() { return 0f; }
    default void pcapes$setPrevBodyYaw(float value) {}
    default float pcapes$getHeadYaw() { return 0f; }
    default void pcapes$setHeadYaw(float value) {}
    default float pcapes$getPrevHeadYaw() { return 0f; }
    default void pcapes$setPrevHeadYaw(float value) {}
    default float pcapes$getPrevPitch() { return 0f; }
    default void pcapes$setPrevPitch(float value) {}
}
