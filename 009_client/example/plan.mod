// Two products share the hours of one machine: make the most profit.
{string} Products = ...;
float Profit[Products] = ...;
float Hours[Products] = ...;
float Capacity = ...;

dvar float+ Make[Products];

maximize sum(p in Products) Profit[p] * Make[p];

subject to {
  ctCapacity: sum(p in Products) Hours[p] * Make[p] <= Capacity;
}
