package CyvaVo;

/**
   Encapsulates bulk of digisonde control parameters.
   This includes program/schedule, bearing, zenith parameters
*/
public class SounderProgram
{
  public static final int FINE_STEP_TOO_LARGE   = 1;
  public static final int FINE_STEP_TOO_SMALL   = 2;
  public static final int FINE_STEP_CORRECT     = 0;
  public static final int AGC_STEPS    = 5;
  public static final int FSN_STEPS    = 5;
  public static final int MAX_STATUSES = 8;
  public static final int MAX_Z_PRIME  = 8;
  public static final int MAX_T_PRIME  = 8;
  /**
   * Indexed by a 6-direction code from 0 to 7. Codes 0 and 7 map to 0 in all three tables.
   */
  public static final byte[] standard6_to_12 =
  {
    0, // undefined
    10, // H1
    8,  // H2
    6,  // H3
    4,  // H4
    2,  // H5
    12, // V
    0   // undefined
  };
  public static final byte[] mirror6_to_12 =
  {
    0, // undefined
    4, // H1
    6,  // H2
    8,  // H3
    10,  // H4
    12,  // H5
    2,  // V
    0   // undefined
  };
  public static final byte[] rotated6_to_12 =
  {
    0, // undefined
    11, // H1
    9,  // H2
    7,  // H3
    5,  // H4
    3,  // H5
    1,  // V
    0   // undefined
  };


  public  int  schedule;

  public int  program;

  public int  pulse_rate;
  public int  phase_code;
  public int  delay;
  public int  N;
  public int  n;
  public double cfs;
  public double ffs;
  public int  nss;
  public int  ant_seq;
  public int  ffsStepping;
  public boolean frequency_search;
  public int  freq_search_step_kHz;
  public byte  freq_search_preface;
  public boolean nominal_freq_prelude;

  public boolean auto_gain;
  public boolean multiplexed;
  public boolean phase_switched;
  public boolean o_and_x;
  public boolean fixAntennaOption;

  public boolean alt_antenna;
  public boolean radio_silent;
  public boolean double_samples;
  public int operating_mode;

  public int data_format;

  public int base_gain_code;
  public int base_gain_db;  // in dB
  public int todb; // dB per amplitude step
  public int const_gain_code;
  public int const_gain_db;

  //-----------------------------------------------------------------
  public int  n_dopplers;
  /**
   * Set by fillAvailableDirections. It is one less than n_directions when the vertical beam is
   * recorded in available_directions.
   */
  public int  n_azimuths; // Measured directions, without the vertical
  public int  n_directions; // vertical + measured directions
  public int  n_beams;

  /**
     Directions from which data was measured.
   */
  public int[] available_directions = new int[8];


  public int p1;
  public int z;
  public int t;
  public int l;
  public int pulse_width;
  // z and t indices into zt_to_status
  public int z_prime;
  public int t_prime;

  public int shift;
  public boolean doppler_available;
  public boolean oblique_beams_available;
  public boolean vertical_beam_available;
  public boolean pgh_available;

  public boolean thresholded;
  /**
   * Indexed [z_prime][t_prime][status]. The low nibble of each entry is a direction code, with 0
   * meaning vertical.
   */
  public byte[][][] zt_to_status = new byte[MAX_Z_PRIME][MAX_T_PRIME][MAX_STATUSES];
  public byte az6_to_az12[] = new byte[8];

  public double[] doppler_table = new double[256];

  public double cit; // coherent integration time
  public double duration_sec;


  public SounderProgram()
  {
    init();
  }

  /**
   * Resets scalars only. The direction and doppler tables, beam counts and availability flags keep
   * their values.
   */
  public void init()
  {
    schedule = 0;
    program = 0;
    pulse_rate = 0;
    phase_code = 0;
    delay = 0;
    N = 0;
    n = 0;
    cfs = 0.0;
    ffs = 0.0;
    nss = 0;
    ant_seq = 0;
    ffsStepping = 0;
    frequency_search = false;
    freq_search_step_kHz = 0;
    freq_search_preface = 0;
    nominal_freq_prelude = true;
    auto_gain = false;
    multiplexed = false;
    phase_switched = false;
    o_and_x = false;
    fixAntennaOption = false;
    alt_antenna = false;
    radio_silent = false;
    operating_mode = 0;
    data_format = 0;
    double_samples = false;
    base_gain_code = 0;
    base_gain_db = 0;
    const_gain_code = -1;
    const_gain_db = 0;
    todb = 0;
    n_dopplers = 0;
    cit = 0.0;
    p1 = 0;
    z = 0;
    t = 0;
    l = 0;
    pulse_width = 0;
    z_prime = 0;
    t_prime = 0;
    shift = 0;
    cit = 0.0;
    duration_sec = 0.0;
  }

  /**
     Populate the SounderProgram.available_directions array by
     finding valid statuses in zt_to_status[z_prime][t_prime]
  */
  public void fillAvailableDirections()
  {
    // Vertical (code 0) is recorded once, at its first status, and at most n_beams entries are
    // recorded. Entries {0,3,5,0,0,0,0,0} with n_beams 8 give directions 0, 3, 5, with
    // n_directions 3 and n_azimuths 2.
    vertical_beam_available = false;
    oblique_beams_available = false;
    int direction6;
    int n_evaluated = 0;
    boolean vertical_recorded = false;
    for (int i = 0; i < SounderProgram.MAX_STATUSES; i++)
    {
      // The code is masked to four bits, so it is never negative and the else branch takes every
      // nonzero code.
      direction6 = zt_to_status[z_prime][t_prime][i] & 0x0F;
      if (direction6 == 0)
      {
        if (vertical_beam_available == false)
        {
          vertical_beam_available = true;
          if(n_evaluated < n_beams)
          {
            available_directions[n_evaluated++] = direction6;
            vertical_recorded = true;
          }
        }
      }
      else
      if (direction6 > 0)
      {
        if(n_evaluated < n_beams) available_directions[n_evaluated++] = direction6;
        oblique_beams_available = true;
      }
    }
    // Both counts follow the number of recorded entries, not the flags. The flags can still be set
    // for statuses left out by the n_beams limit.
    n_azimuths = n_directions = n_evaluated;
    // Exclude vertical from azimuth number
    if (vertical_recorded) --n_azimuths;
  }


}
