/*
 * Static helpers that set the pixel allocator or the memory-size policy on an ImageDecoder.
 * ImageDecoder accepts these settings only while its header-decoded callback runs, so the calls
 * belong there.
 */
package app.imagedecode;

import android.graphics.ImageDecoder;

public final class ImageDecoderConfigurer {
    // 3 is ImageDecoder.ALLOCATOR_HARDWARE
    public static void useHardwareAllocator(ImageDecoder imageDecoder) {
        imageDecoder.setAllocator(3);
    }

    // 1 is ImageDecoder.ALLOCATOR_SOFTWARE
    public static void useSoftwareAllocator(ImageDecoder imageDecoder) {
        imageDecoder.setAllocator(1);
    }

    // 0 is ImageDecoder.MEMORY_POLICY_LOW_RAM
    public static void useLowRamMemoryPolicy(ImageDecoder imageDecoder) {
        imageDecoder.setMemorySizePolicy(0);
    }
}
