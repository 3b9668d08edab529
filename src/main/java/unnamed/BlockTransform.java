package unnamed;

/**
 * One step of the bitsliced network: reads and writes the words of the CipherState it was built on.
 */
interface BlockTransform {

    void transform(byte[] input, byte[] output);
}
