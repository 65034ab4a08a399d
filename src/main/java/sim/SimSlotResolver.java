package sim;

/* Tells which SIM slot (0 or 1) holds the default data subscription. */
public interface SimSlotResolver {

    int getDefaultSlot();
}
