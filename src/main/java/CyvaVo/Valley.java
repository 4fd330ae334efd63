package CyvaVo;

/**
 * Describes a valley.
 */
class Valley {
/**
 * Ionosphere model.
 */
  public int model;
/**
 * Valley width by Polan model.
 */  
  public double widthPolan;
/**
 * Valley depth by Polan model.
 */
  public double depthPolan;
/**
 * Valley width by Ulcar model.
 */
  public double widthUlcar;
/**
 * Valley depth by Ulcar model.
 */  
  public double depthUlcar;
} // class Valley
